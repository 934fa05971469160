/*
 * Maps button command panel events onto the AutomaticForecastDialog: id 4 hides it without saving,
 * and id 8 saves the form first.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class AutomaticForecastButtonListener implements ButtonCmdPanelListener
{
	final AutomaticForecastDialog dialog;

	AutomaticForecastButtonListener( AutomaticForecastDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch (evt.getID())
		{
		case 4:
			dialog.setVisible(false);
			break;
		case 8:
			// When saveForm returns false, the dialog stays visible.
			if (dialog.saveForm()) dialog.setVisible(false);
			break;
		}
	}
}
