package hec2.rts.plugins.com.impl.ras;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the breach location picked in the breach locations dialog.
 */
class BreachLocComboListener implements ItemListener
{
	private final RasBreachLocationsDlg _dialog;

	BreachLocComboListener(RasBreachLocationsDlg dialog)
	{
		_dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			_dialog.breachLocComboAction();
		}
	}
}
