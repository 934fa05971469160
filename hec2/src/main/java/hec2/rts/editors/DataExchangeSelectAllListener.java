/*
 * Forwards every action event to the operations panel's actionSelectAll. The event itself is not
 * inspected.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataExchangeSelectAllListener implements ActionListener
{
	final DataExchangeOperationsPanel panel;

	DataExchangeSelectAllListener( DataExchangeOperationsPanel panel )
	{
		super();
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.actionSelectAll();
	}
}
