/*
 * Forwards each action event from the control it is registered on to the options panel's add-maps
 * action, without reading the event.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the add maps action of a WatershedOptionsPanel. 
 */
class AddMapsListener implements ActionListener {

	final NewWatershedPanel.WatershedOptionsPanel optionsPanel;
	
	AddMapsListener(NewWatershedPanel.WatershedOptionsPanel optionsPanel){
		super();
		this.optionsPanel = optionsPanel;
	}
			
	public void actionPerformed(ActionEvent actionEvent) {
		optionsPanel.addMapsAction();
	}

}
