/*
 * Forwards each action event it receives to the copy method of the model linking table given at
 * construction.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener implements ActionListener {
	final ModelLinkingTable table;

	CopyActionListener(ModelLinkingTable table) {
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		table.copy();
	}
}
