/*
 * Copies a file picked in the remote chooser into the dialog's DSS path field as a CWMS-relative
 * path. Only file-selected or paths-selected events from a RemoteFileChooser act on the field, and
 * a selected directory is ignored.
 */
package hec2.rts.editors.extract;

import hec2.rts.io.RemoteFileChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ExtractGroupDlg$8$1
	implements PropertyChangeListener
{

	ExtractGroupDlg$8$1(ExtractGroupDlg$8 field)
	{
		super();
		chooserField = field;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("FILE_SELECTED_PROPERTY") || evt.getPropertyName().equals("PATHS_SELECTED_PROPERTY"))
		{
			Object obj = evt.getSource();
			if (obj instanceof RemoteFileChooser)
			{
				RemoteFileChooser fileChooser = (RemoteFileChooser)obj;
				if (fileChooser.getIdentifier().isDirectory())
					return;
				String fpart = fileChooser.getCWMSRelativePath();
				chooserField.dialog._txtDSSFilePartname.setText(fpart);
			}
		}
	}

	final ExtractGroupDlg$8 chooserField;
}
