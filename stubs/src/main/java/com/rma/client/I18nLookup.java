// Stand-in for the host framework's lookup of the shell's texts (bundle com/rma/client/Browser).
package com.rma.client;

import com.rma.util.I18n;

public class I18nLookup
{
	static final String BUNDLE = "com.rma.client.Browser";

	protected I18nLookup()
	{
	}

	public static I18n getI18n(String name)
	{
		return new I18n(name, BUNDLE)
		{
		};
	}
}
