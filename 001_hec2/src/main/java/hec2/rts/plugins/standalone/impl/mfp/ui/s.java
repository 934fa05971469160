package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.SeasonalRecord;

import java.util.List;

/**
 * Imports the first record picked in a pattern editor's record selector: its times and values
 * become the editor's seasonal pattern. A cancelled selection or an unreadable record changes
 * nothing.
 */
class s implements DSSListSelectorParent
{
	private final PairedDataEditorDialog _dialog;

	s(PairedDataEditorDialog dialog)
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
		DSSIdentifier id = new DSSIdentifier(selector.getDSSFilename(), paths.get(0));
		TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(id, false);
		if (tsc == null || tsc.numberValues == 0 || !PairedDataEditorDialog.isPattern(_dialog))
		{
			return;
		}
		SeasonalRecord record = new SeasonalRecord();
		record.setArrays(tsc.times, tsc.values);
		record.setDSSIdentifier(id);
		PairedDataEditorDialog.getPatternTableModel(_dialog).setSeasonalRecord(record, "1900");
		_dialog.setModified(true);
		selector.setVisible(false);
	}
}
