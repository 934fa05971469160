/*
 * Forwards each action event it receives to the paste method of the model linking table given at
 * construction.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteActionListener implements ActionListener {
	final ModelLinkingTable table;

	PasteActionListener(ModelLinkingTable table) {
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		table.paste();
	}
}
