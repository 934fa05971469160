/*
 * On a type change, hides the F-part panel for the second destination-set entry and shows it for
 * any other type. Passes the type's _typeMap value to the storage, then repacks.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractGroupDlg$4
	implements ActionListener
{

	ExtractGroupDlg$4(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		if (dialog._destSet[1] == dialog._cmbType.getSelectedItem())
			dialog._dssFPart.setVisible(false);
		else
			dialog._dssFPart.setVisible(true);
		String selectedType = (String)dialog._cmbType.getSelectedItem();
		dialog._dssStorage.setType((String)dialog._typeMap.get(selectedType));
		dialog.pack();
	}

	final ExtractGroupDlg dialog;
}
