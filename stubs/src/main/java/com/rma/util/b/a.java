// Stand-in for the host framework's provider of the global context lookup (same lookup as
// com.rma.util.lookup.DefaultLookupProvider).
package com.rma.util.b;

import com.rma.util.lookup.DefaultLookupProvider;

public class a extends DefaultLookupProvider
{
	private static a instance;

	public static synchronized a getDefault()
	{
		if (instance == null)
		{
			instance = new a();
		}
		return instance;
	}
}
