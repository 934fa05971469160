package hec2.rts.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Calls the dialog's tableSelectionChangedAction on every list selection event, including events
 * fired while the selection is still adjusting.
 */
class AutoforecastSelectionListener implements ListSelectionListener
{
	final AutoforecastTableDlg dlg;

	AutoforecastSelectionListener( AutoforecastTableDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	public void valueChanged(ListSelectionEvent evt)
	{
		dlg.tableSelectionChangedAction();
	}
}
