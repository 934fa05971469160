/*
 * Forwards an action to the time window panel's edit action, without reading anything from the
 * event.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTimeWindowListener implements ActionListener {
	EditTimeWindowListener(ForecastTimeWindowPanel forecastTimeWindowPanel) {
		super();
		this.panel = forecastTimeWindowPanel;
	}

	final ForecastTimeWindowPanel panel;

	@Override
	public void actionPerformed(ActionEvent ae) {
		panel.editTimeWindowAction();
	}
}
