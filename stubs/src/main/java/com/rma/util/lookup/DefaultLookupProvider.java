// Stand-in for the host framework's provider of the global context lookup: the context built by
// the registered GlobalContextCreator (if any), joined with the registered services.
package com.rma.util.lookup;

import com.rma.util.context.GlobalContextCreator;

import rma.util.lookup.Lookup;
import rma.util.lookup.ProxyLookup;

public class DefaultLookupProvider implements Lookup.Provider
{
	private static DefaultLookupProvider instance;
	private static Lookup globalLookup;

	protected DefaultLookupProvider()
	{
	}

	public static synchronized DefaultLookupProvider getDefault()
	{
		if (instance == null)
		{
			instance = new DefaultLookupProvider();
		}
		return instance;
	}

	@Override
	public Lookup getLookup()
	{
		return globalLookup();
	}

	/** Built once, on first use. */
	protected static synchronized Lookup globalLookup()
	{
		if (globalLookup == null)
		{
			GlobalContextCreator creator = Lookup.getDefault().lookup(GlobalContextCreator.class);
			Lookup context = creator == null ? null : creator.createGlobalContext();
			globalLookup = context == null ? Lookup.getDefault() : new ProxyLookup(context, Lookup.getDefault());
		}
		return globalLookup;
	}
}
