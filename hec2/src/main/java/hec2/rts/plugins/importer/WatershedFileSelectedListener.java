package hec2.rts.plugins.importer;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

import hec2.model.CaviVersion;

/**
 * Takes the version of the chosen watershed file from its ending, as setWatershedPath does, and
 * lets the import start.
 */
class WatershedFileSelectedListener implements FileSelectedListener
{
	private final ImportCwms2xDialog _dialog;

	WatershedFileSelectedListener(ImportCwms2xDialog dialog)
	{
		_dialog = dialog;
	}

	public void fileSelected(FileSelectedEvent event)
	{
		String path = event.getPath();
		if (path == null)
		{
			return;
		}
		_dialog._version = path.endsWith("wksp") ? CaviVersion.Cavi2x : CaviVersion.Cavi3x;
		_dialog._importButton.setEnabled(true);
	}
}
