/*
 * Runs the import as a background task. Each plug-in fills one progress row, in the order of
 * _pluginsToCall, and the time series and map rows follow it. So the dialog has to fill _isSaveAs,
 * _gmtOffset, _pluginsToCall and a progress table with two extra rows before execute. Table cells
 * are set through invokeLater, and messages travel through publish and process, so Swing is
 * changed only on the event thread.
 */
package hec2.rts.plugins.importer;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.lang.ImportException;
import hec.map.MapIdentifier;
import hec.util.AnimatedWaitGlassPane;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Imports the chosen older watershed into the current watershed off the event thread: each
 * listed plug-in imports its models, then the time series files and the shown maps are taken
 * over. Each row of the dialog's progress table gets its status; messages go to its text area.
 * When done, the wait pane is removed and the buttons are enabled again.
 */
class ImportWorker extends SwingWorker<Void, String>
{
	private final ImportCwms2xDialog _dialog;
	private final String _path;
	private final RmaFile _file;
	private final AnimatedWaitGlassPane _waitPane;
	private final Component _previousGlassPane;

	ImportWorker(ImportCwms2xDialog dialog, String path, RmaFile file, AnimatedWaitGlassPane waitPane,
			Component previousGlassPane)
	{
		_dialog = dialog;
		_path = path;
		_file = file;
		_waitPane = waitPane;
		_previousGlassPane = previousGlassPane;
	}

	@Override
	protected Void doInBackground() throws Exception
	{
		// The current project is cast to Watershed, so it has to be one.
		Watershed ws = (Watershed) Project.getCurrentProject();
		File wkspFile = new File(_file.getAbsolutePath());
		List<File> maps = new ArrayList<File>();
		// In a save-as, maps stays empty and the GMT offset is left unchanged, so the map row
		// reports 0.
		if (!_dialog._isSaveAs)
		{
			maps = _dialog.getWatershedMaps(_path);
			ws.setGmtOffset(_dialog._gmtOffset);
		}
		String[] plugins = _dialog._pluginsToCall;
		// Cancellation is checked only between plug-ins, so a plug-in that has already started
		// runs to its end.
		for (int row = 0; row < plugins.length && !isCancelled(); row++)
		{
			setStatus(row, ImportCwms2xDialog.IMPORT_IN_PROCESS);
			publish(ImporterI18n.getI18n("ImportDialog.Msg.Importing").format(plugins[row]));
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(plugins[row]);
			// ok stays false when there is no importer or an ImportException is thrown, so the row
			// shows an error.
			boolean ok = false;
			if (plugin instanceof NonInteractiveImportablePlugin)
			{
				try
				{
					ok = _dialog.importPlugin((NonInteractiveImportablePlugin) plugin, ws, wkspFile);
				}
				catch (ImportException ex)
				{
					publish(ex.getMessage());
				}
				if (plugin instanceof DisplayablePlugin)
				{
					// Column 2 gets the number of model alternatives the plug-in holds after the
					// import.
					setValue(((DisplayablePlugin) plugin).getModelAlternatives(null).size(), row, 2);
				}
			}
			else
			{
				publish(ImporterI18n.getI18n("ImportDialog.Msg.NoImporter").format(plugins[row]));
			}
			setStatus(row, ok ? ImportCwms2xDialog.IMPORT_SUCCESS : ImportCwms2xDialog.IMPORT_ERROR);
		}
		// A cancel returns here, which leaves the time series and map rows untouched and the
		// project unsaved.
		if (isCancelled())
		{
			return null;
		}

		// This row comes right after the plug-in rows. For example, with 3 plug-ins it is row 3
		// and maps is row 4.
		int tsRow = plugins.length;
		setStatus(tsRow, ImportCwms2xDialog.IMPORT_IN_PROCESS);
		int copied = copyTimeSeriesFiles(wkspFile.getParentFile(), ws);
		// When a copy fails, column 2 shows -1.
		setValue(copied, tsRow, 2);
		setStatus(tsRow, copied >= 0 ? ImportCwms2xDialog.IMPORT_SUCCESS : ImportCwms2xDialog.IMPORT_ERROR);

		int mapsRow = tsRow + 1;
		setStatus(mapsRow, ImportCwms2xDialog.IMPORT_IN_PROCESS);
		for (File map : maps)
		{
			publish(ImporterI18n.getI18n("ImportDialog.Msg.Map").format(map.getPath()));
			ws.addMap(new MapIdentifier(map.getPath()));
		}
		setValue(maps.size(), mapsRow, 2);
		setStatus(mapsRow, ImportCwms2xDialog.IMPORT_SUCCESS);
		ws.saveProject();
		return null;
	}

	/**
	 * Copies the record files (*.dss) of the older watershed, beside its file and in its "shared"
	 * folder, into this watershed's "shared" folder.
	 * @return the number copied, or -1 when one failed
	 */
	private int copyTimeSeriesFiles(File srcDir, Watershed ws)
	{
		File destDir = new File(ws.getProjectDirectory(), "shared");
		int copied = 0;
		// The source folder is searched first and then its shared subfolder.
		for (File dir : new File[] {srcDir, new File(srcDir, "shared")})
		{
			// The match ignores case, so ".DSS" files count too. listFiles gives null for a folder
			// that is missing or unreadable, and that folder is skipped.
			File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".dss"));
			// A folder that is itself the destination is skipped, so no file is copied onto
			// itself.
			if (files == null || dir.getAbsoluteFile().equals(destDir.getAbsoluteFile()))
			{
				continue;
			}
			for (File f : files)
			{
				publish(ImporterI18n.getI18n("ImportDialog.Msg.TimeSeries").format(f.getPath()));
				RmaFile dest = FileManagerImpl.getFileManager().getFile(new File(destDir, f.getName()).getPath());
				if (!FileManagerImpl.getFileManager().copyFile(FileManagerImpl.getFileManager().getFile(f.getPath()), dest))
				{
					publish(ImporterI18n.getI18n("ImportDialog.Msg.CopyFailed").format(f.getPath()));
					// The copy stops at the first failure, and files copied before it stay in
					// place.
					return -1;
				}
				copied++;
			}
		}
		return copied;
	}

	private void setStatus(int row, String status)
	{
		setValue(status, row, 0);
	}

	private void setValue(Object value, int row, int column)
	{
		// The worker thread queues this on the event thread, and queued updates run in the order
		// they were made.
		javax.swing.SwingUtilities.invokeLater(() -> _dialog._progressTable.setValueAt(value, row, column));
	}

	@Override
	protected void process(List<String> messages)
	{
		for (String msg : messages)
		{
			_dialog._progressText.append(msg + "\n");
		}
	}

	@Override
	protected void done()
	{
		try
		{
			// get rethrows a failure from doInBackground wrapped in ExecutionException, and its
			// cause is shown.
			if (!isCancelled())
			{
				get();
				_dialog._progressText.append(ImporterI18n.getI18n("ImportDialog.Msg.Done").getText() + "\n");
			}
		}
		catch (InterruptedException | ExecutionException ex)
		{
			_dialog._progressText.append(String.valueOf(ex.getCause() != null ? ex.getCause() : ex) + "\n");
		}
		// This also runs after a cancel, so the wait pane is always removed and the buttons are
		// enabled again.
		_waitPane.setActive(false);
		_waitPane.setVisible(false);
		_dialog.setGlassPane(_previousGlassPane);
		_dialog._cmdPanel.getButton(256).setEnabled(true);
		_dialog._importButton.setEnabled(true);
	}
}
