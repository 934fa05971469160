/*
 * Keeps the forecast name field in step with the default-name checkbox. When the box is checked,
 * the name is regenerated through triggerForecastNameUpdate and the field becomes read-only. When
 * it is cleared, the field becomes editable again and its text is left as it is.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutomaticForecastCheckListener implements ActionListener
{
	final AutomaticForecastDialog dialog;

	AutomaticForecastCheckListener( AutomaticForecastDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (AutomaticForecastDialog.getDefaultForecastNameCheck(dialog).isSelected())
		{
			AutomaticForecastDialog.triggerForecastNameUpdate(dialog);
			AutomaticForecastDialog.getForecastNameFld(dialog).setEditable(false);
		}
		else AutomaticForecastDialog.getForecastNameFld(dialog).setEditable(true);
	}
}
