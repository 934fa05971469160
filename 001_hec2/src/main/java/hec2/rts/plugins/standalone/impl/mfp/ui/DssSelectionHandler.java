package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;

import java.util.List;

/**
 * Puts the file and the first path picked in a grid editor's record selector into the editor's
 * DSS file and pathname fields. A cancelled selection changes nothing.
 */
class DssSelectionHandler implements DSSListSelectorParent
{
	private final GridEditorDialog _dialog;

	DssSelectionHandler(GridEditorDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void dssListSelectorClosed(boolean ok, DSSListSelector selector)
	{
		if (!ok)
		{
			return;
		}
		List<String> paths = selector.getSelectedPaths();
		if (paths == null || paths.isEmpty())
		{
			return;
		}
		GridEditorDialog.getDssFileTxt(_dialog).setText(selector.getDSSFilename());
		GridEditorDialog.getDssPathTxt(_dialog).setText(paths.get(0));
		_dialog.setModified(true);
		selector.setVisible(false);
	}
}
