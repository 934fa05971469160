/*
 * When a time window field loses focus permanently and the panel updates its times from the start,
 * recomputes the times and shows the four date-time panels as beginning-of-day times.
 */
package hec2.rts.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TimeWindowFocusListener implements FocusListener {
	TimeWindowFocusListener(ForecastTimeWindowPanel forecastTimeWindowPanel) {
		super();
		this.panel = forecastTimeWindowPanel;
	}

	final ForecastTimeWindowPanel panel;

	@Override
	public void focusGained(FocusEvent e) {
	}
	@Override
	public void focusLost(FocusEvent e) {
		// Temporary focus losses, such as a switch to another window, are ignored, so the times
		// are recalculated only when focus really moves.
		if (e.isTemporary()) {
			return;
		}
		if (ForecastTimeWindowPanel.isUpdateTimesFromStart(panel)) {
			panel.updateTimes();
			ForecastTimeWindowPanel.getStartSimulationDateTimePanel(panel).showTimeAsBeginningOfDay(true);
			ForecastTimeWindowPanel.getStartForecastDateTimePanel(panel).showTimeAsBeginningOfDay(true);
			ForecastTimeWindowPanel.getStartExtractDateTimePanel(panel).showTimeAsBeginningOfDay(true);
			ForecastTimeWindowPanel.getEndForecastDateTimePanel(panel).showTimeAsBeginningOfDay(true);
		}
	}
}
