// Stand-in for the host framework's display time zone picker panel of the options pages.
package com.rma.ui;

/**
 * The display time zone picker (see b4) as used on an options page.
 */
public class b6 extends b4
{
	public b6()
	{
		super();
	}
}
