/*
 * Resets the start and end date editors of a data exchange time window panel. It switches both
 * card panels to the "text" card, copies the raw start and end into the edit values, and then
 * pushes those edit values into the date fields. All of the panel's state is reached through
 * static accessors on DataExchangeTimeWindowPanel.
 */
package hec2.rts.editors.modellinking;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataExchangeTimeWindowListener implements ActionListener {
	final DataExchangeTimeWindowPanel panel;
	
	DataExchangeTimeWindowListener(final DataExchangeTimeWindowPanel panel) {
		this.panel = panel;
	}
    public void actionPerformed(ActionEvent ae) {
        ((CardLayout) DataExchangeTimeWindowPanel.getStartCards(panel).getLayout()).show(DataExchangeTimeWindowPanel.getStartCards(panel), "text");
        ((CardLayout) DataExchangeTimeWindowPanel.getEndCards(panel).getLayout()).show(DataExchangeTimeWindowPanel.getEndCards(panel), "text");

        // The edit values are overwritten from the raw values before the fields read them, so any
        // pending edit is replaced.
        DataExchangeTimeWindowPanel.setStartEdit(panel, DataExchangeTimeWindowPanel.getRawStart(panel));
        DataExchangeTimeWindowPanel.setEndEdit(panel, DataExchangeTimeWindowPanel.getRawEnd(panel));

        DataExchangeTimeWindowPanel.getStartField(panel).setDate(DataExchangeTimeWindowPanel.getStartEdit(panel));
        DataExchangeTimeWindowPanel.getEndField(panel).setDate(DataExchangeTimeWindowPanel.getEndEdit(panel));
    }    	
}
