package hec2.rts.skiprules.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModelAltComboListener implements ItemListener
{
	final SkipRulesPanel panel;

	ModelAltComboListener( SkipRulesPanel p )
	{
		panel = p;
	}

	public void itemStateChanged( ItemEvent ie )
	{
		// save the form when the previous model alternative is deselected
		if( ie.DESELECTED == ie.getStateChange() )
		{
			// DESELECTED arrives before SELECTED, so the form is saved while the old alternative
			// still applies.
			panel.saveForm();
			return;
		}

		// Any other state change loads the newly chosen alternative.
		panel.modelAltComboChangedAction();
	}
}
