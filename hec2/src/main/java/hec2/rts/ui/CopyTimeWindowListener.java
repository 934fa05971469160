/*
 * Passes an action event on to the time window panel's copy action; nothing is read from the
 * event.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTimeWindowListener implements ActionListener {
	CopyTimeWindowListener(ForecastTimeWindowPanel forecastTimeWindowPanel) {
		super();
		this.panel = forecastTimeWindowPanel;
	}

	final ForecastTimeWindowPanel panel;

	@Override
	public void actionPerformed(ActionEvent ae) {
		panel.copyTimeWindow();
	}
}
