package hec2.rts.plugins.com.impl.ras;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Fills the breach locations of the model alternative picked in the breach locations dialog.
 */
class ModelAltComboListener implements ItemListener
{
	private final RasBreachLocationsDlg _dialog;

	ModelAltComboListener(RasBreachLocationsDlg dialog)
	{
		_dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			_dialog.modelAltComboAction();
		}
	}
}
