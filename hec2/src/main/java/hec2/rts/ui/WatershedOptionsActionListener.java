/*
 * Calls the options panel's refreshImportCheck on each action event it receives, without reading
 * the event.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the import check of a WatershedOptionsPanel
 */
class WatershedOptionsActionListener implements ActionListener {
	final NewWatershedPanel.WatershedOptionsPanel optionsPanel;
	
	WatershedOptionsActionListener(NewWatershedPanel.WatershedOptionsPanel optionsPanel){
		super();
		this.optionsPanel = optionsPanel;
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		optionsPanel.refreshImportCheck();
	}
}
