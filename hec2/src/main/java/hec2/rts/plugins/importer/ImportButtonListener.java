package hec2.rts.plugins.importer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts the import when the dialog's Import button is pressed.
 */
class ImportButtonListener implements ActionListener
{
	private final ImportCwms2xDialog _dialog;

	ImportButtonListener(ImportCwms2xDialog dialog)
	{
		_dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		_dialog.importAction();
	}
}
