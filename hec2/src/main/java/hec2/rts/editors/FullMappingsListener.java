/*
 * Passes each action event it receives, such as a button click, on to the panel's
 * actionRunFullMappings method.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FullMappingsListener implements java.awt.event.ActionListener {

	final DataExchangeOperationsPanel operationsPanel;

	FullMappingsListener(DataExchangeOperationsPanel panel) {
		this.operationsPanel = panel;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent event) {
		operationsPanel.actionRunFullMappings(event);
	}

}
