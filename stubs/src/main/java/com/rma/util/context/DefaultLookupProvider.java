// Stand-in for the host framework's provider of the global context lookup (same lookup as
// com.rma.util.lookup.DefaultLookupProvider).
package com.rma.util.context;

public class DefaultLookupProvider extends com.rma.util.lookup.DefaultLookupProvider
{
	private static DefaultLookupProvider instance;

	public static synchronized DefaultLookupProvider getDefault()
	{
		if (instance == null)
		{
			instance = new DefaultLookupProvider();
		}
		return instance;
	}
}
