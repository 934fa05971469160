/*
 * Lets the user type into _cmbFSub only while an item other than the first is selected.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractGroupDlg$3
	implements ActionListener
{

	ExtractGroupDlg$3(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog._cmbFSub.setEditable(dialog._cmbFSub.getSelectedIndex() != 0);
	}

	final ExtractGroupDlg dialog;
}
