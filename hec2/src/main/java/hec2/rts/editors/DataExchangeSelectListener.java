/*
 * Forwards every action event to the operations panel's actionSelect. The event itself is not
 * inspected.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataExchangeSelectListener implements ActionListener
{
	final DataExchangeOperationsPanel panel;

	DataExchangeSelectListener( DataExchangeOperationsPanel panel )
	{
		super();
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.actionSelect();
	}
}
