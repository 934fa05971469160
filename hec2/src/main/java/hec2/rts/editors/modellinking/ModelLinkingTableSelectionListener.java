/*
 * Passes every row selection change of the model linking table to the panel's handler, including
 * intermediate adjusting events.
 */
package hec2.rts.editors.modellinking;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ModelLinkingTableSelectionListener implements ListSelectionListener
{
	ModelLinkingPanel mlp;

	ModelLinkingTableSelectionListener(ModelLinkingPanel mlp)
	{
		this.mlp = mlp;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		mlp.tableRowSelectedAction();
	}
}
