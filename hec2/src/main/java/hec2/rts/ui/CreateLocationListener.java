/*
 * Forwards each action event to the watershed panel's create-location action; nothing in the event
 * itself is used.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateLocationListener implements ActionListener {

	final NewWatershedPanel panel;
	
	CreateLocationListener(NewWatershedPanel panel) {
		super();
		this.panel = panel;
	}
			
	/**
	 * Creates the watershed location
	 */
	public void actionPerformed(ActionEvent e) {
		panel.createWatershedLocationAction();
	}
}
