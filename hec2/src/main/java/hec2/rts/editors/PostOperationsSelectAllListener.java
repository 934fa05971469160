/*
 * Forwards every action event to the post operations panel's actionSelectAll. The event itself is
 * not inspected.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PostOperationsSelectAllListener implements ActionListener
{
	final PostOperationsPanel panel;

	PostOperationsSelectAllListener( PostOperationsPanel panel )
	{
		super();
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.actionSelectAll();
	}
}
