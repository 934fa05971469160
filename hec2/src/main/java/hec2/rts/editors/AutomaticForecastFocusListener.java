/*
 * Nothing happens on focus gain. On focus loss, the forecast name is regenerated if the
 * default-name checkbox is selected, and the time zone note is refreshed from the start panel's
 * first time.
 */
package hec2.rts.editors;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class AutomaticForecastFocusListener implements FocusListener
{
	final AutomaticForecastDialog dialog;

	AutomaticForecastFocusListener( AutomaticForecastDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent evt)
	{
	}

	public void focusLost(FocusEvent evt)
	{
		if (AutomaticForecastDialog.getDefaultForecastNameCheck(dialog).isSelected()) AutomaticForecastDialog.triggerForecastNameUpdate(dialog);
		// Because of the isDefined check, an unset start time leaves the time zone note unchanged.
		if (AutomaticForecastDialog.getStartForecastDateTimePanel(dialog).getDateTime().timeArray()[0].isDefined())
				AutomaticForecastDialog.updateTimeZoneNote(this.dialog, AutomaticForecastDialog.getStartForecastDateTimePanel(dialog).getDateTime().timeArray()[0]);
	}
}
