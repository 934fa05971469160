/*
 * Closes the dialog on cancel without reading any field, so no group is added or changed.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractGroupDlg$7
	implements ActionListener
{

	ExtractGroupDlg$7(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.dispose();
	}

	final ExtractGroupDlg dialog;
}
