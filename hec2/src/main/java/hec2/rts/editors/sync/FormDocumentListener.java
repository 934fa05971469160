package hec2.rts.editors.sync;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens for something happening in the properties form.
 */
class FormDocumentListener implements DocumentListener
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	FormDocumentListener(WatershedSyncDialog d)
	{
		dialog = d;
	}

	/**
	 * Called whenever text is entered. It then checks to see if the form is valid, and
	 * enables button 2 of the button panel accordingly
	 */
	public void insertUpdate(DocumentEvent evt)
	{
		// Button 2 is enabled only when the form is valid and the download location field is not
		// empty. Both typing and deleting rerun this check.
		if (dialog.isValidForm(false) && !WatershedSyncDialog.getDownloadLocationField(dialog).getText().isEmpty())
		{
			WatershedSyncDialog.getButtonPanel(dialog).getButton(2).setEnabled(true);
		}
		else
		{
			WatershedSyncDialog.getButtonPanel(dialog).getButton(2).setEnabled(false);
		}
	}

	/**
	 * Called whenever text is removed. It then checks to see if the form is valid, and
	 * enables button 2 of the button panel accordingly
	 */
	public void removeUpdate(DocumentEvent evt)
	{
		// Same check as insertUpdate; keep the two in step.
		if (dialog.isValidForm(false) && !WatershedSyncDialog.getDownloadLocationField(dialog).getText().isEmpty())
		{
			WatershedSyncDialog.getButtonPanel(dialog).getButton(2).setEnabled(true);
		}
		else
		{
			WatershedSyncDialog.getButtonPanel(dialog).getButton(2).setEnabled(false);
		}
	}

	/**
	 * Attribute changes are ignored.
	 */
	public void changedUpdate(DocumentEvent evt)
	{
	}
}
