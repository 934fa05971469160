// Stand-in for the host framework's lookup of the main window's texts.
package com.rma.client;

import com.rma.util.I18n;

public class BrowserI18n
{
	protected BrowserI18n()
	{
	}

	public static I18n getI18n(String name)
	{
		return I18nLookup.getI18n(name);
	}
}
