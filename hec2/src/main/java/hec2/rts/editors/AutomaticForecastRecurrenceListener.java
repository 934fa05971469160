package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event from the recurrence radio buttons to the dialog's
 * recurranceRadioAction. The event itself is not inspected.
 */
class AutomaticForecastRecurrenceListener implements ActionListener
{
	final AutomaticForecastDialog dialog;

	AutomaticForecastRecurrenceListener( AutomaticForecastDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt)
	{
		dialog.recurranceRadioAction();
	}
}
