// Stand-in for the host framework's menu that can be kept enabled.
package com.rma.swing;

import javax.swing.JMenu;

/**
 * A menu that ignores requests to disable it while it is set always enabled.
 */
public class EnablableJMenu extends JMenu
{
	private boolean _alwaysEnabled;

	public EnablableJMenu()
	{
		super();
	}

	public EnablableJMenu(String text)
	{
		super(text);
	}

	public void setAlwaysEnabled(boolean alwaysEnabled)
	{
		_alwaysEnabled = alwaysEnabled;
		if (alwaysEnabled)
		{
			super.setEnabled(true);
		}
	}

	public boolean isAlwaysEnabled()
	{
		return _alwaysEnabled;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled || _alwaysEnabled);
	}
}
