/*
 * Keeps the OK button enabled only while the group-name field holds text. Every insert, removal or
 * attribute change rechecks it, so clearing the name disables OK.
 */
package hec2.rts.editors.extract;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ExtractGroupDlg$2
	implements DocumentListener
{

	ExtractGroupDlg$2(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public void changedUpdate(DocumentEvent dcmntevent)
	{
		dialog._btnOK.setEnabled(!dialog._txtGroupName.getText().isEmpty());
	}

	public void removeUpdate(DocumentEvent dcmntevent)
	{
		dialog._btnOK.setEnabled(!dialog._txtGroupName.getText().isEmpty());
	}

	public void insertUpdate(DocumentEvent dcmntevent)
	{
		dialog._btnOK.setEnabled(!dialog._txtGroupName.getText().isEmpty());
	}

	final ExtractGroupDlg dialog;
}
