// Stand-in for the host framework's look-and-feel setter: the system look and feel (or the one
// named by the system property swing.defaultlaf), set once.
package com.rma.client;

import javax.swing.UIManager;

public class LookAndFeel
{
	private static boolean _set;

	protected LookAndFeel()
	{
	}

	public static synchronized void setLookAndFeel()
	{
		if (_set)
		{
			return;
		}
		_set = true;
		try
		{
			if (System.getProperty("swing.defaultlaf") == null)
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		}
		catch (ReflectiveOperationException | javax.swing.UnsupportedLookAndFeelException | RuntimeException e)
		{
			// keeps the default look and feel
		}
	}
}
