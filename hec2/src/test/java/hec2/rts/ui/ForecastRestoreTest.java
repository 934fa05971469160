/*
 * Drives the restore paths of the running program against one forecast. With no forecast made,
 * Restore reports nothing to restore. The forecast is then archived, with an empty default archive
 * folder, and the zip's entries and the forecast's archive status are checked. It is deleted
 * keeping its folder, a cancelled restore must restore nothing, and a restore from the on-disk
 * list brings it back. Finally it is deleted with its folder and restored from the zip into the
 * same folder.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.ObjectChooser;

import client.ArchiveForecastDlg;
import client.ProgramDriver;
import client.RTS;
import hec2.rts.editors.RestoreForecastDialog;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * Through the Forecast menu: before any forecast exists, Restore finds none on disk; archives a
 * forecast to a .zip, deletes it keeping its folder and restores it from disk, then closes it,
 * deletes it with its folder and restores it from the archive.
 */
public class ForecastRestoreTest
{
	@Test(timeout = 300_000)
	public void forecastIsArchivedDeletedAndRestoredFromDiskAndArchive() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(watershed, "Run A");
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		ProgramDriver.perform("restoreForecastAction");
		// Cancelling the archive file chooser leads on to the search of the disk, which here ends
		// in the message answered below.
		JFileChooser none = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class));
		EventQueue.invokeAndWait(none::cancelSelection);
		assertEquals("There are no forecasts to restore.", ProgramDriver.answer(null, JOptionPane.OK_OPTION));
		Forecast forecast = ProgramDriver.newForecast("Fc One", "");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		File folder = new File(forecast.getForecastDirectory());
		File caviFile = new File(watershed.getProjectDirectory(), "cavi/Fc_One" + Forecast.FILE_EXT);

		// the options page leaves an empty default archive folder when its field is left empty
		EventQueue.invokeAndWait(() -> {
			// The default archive options get an empty folder, and the zip is then expected in the
			// project's archive folder.
			client.ArchiveInfo options = new client.ArchiveInfo();
			options.setArchiveFolder("");
			watershed.setDefaultArchiveOptions(options);
		});
		ProgramDriver.perform("archiveForecastAction");
		ArchiveForecastDlg archive = ProgramDriver.waitFor(() -> ProgramDriver.showing(ArchiveForecastDlg.class), ArchiveForecastDlg.class);
		assertNotNull("the archive dialog is shown", archive);
		EventQueue.invokeAndWait(() -> {
			archive.setText("issued");
			ProgramDriver.find(archive, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		// The closing message is read as text and must contain the path of the single zip.
		String done = String.valueOf(ProgramDriver.answer(null, JOptionPane.OK_OPTION));
		File[] zips = new File(watershed.getProjectDirectory(), "archive").listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length);
		assertTrue(done, done.contains(zips[0].getPath()));
		try (ZipFile zip = new ZipFile(zips[0]))
		{
			// archive.info must carry the typed comment as Comments:issued. The forecast file must
			// sit at the zip's root and the run file under cavi.
			assertTrue(new String(zip.getInputStream(zip.getEntry("archive.info")).readAllBytes()).contains("Comments:issued"));
			assertNotNull(zip.getEntry("Fc_One" + Forecast.FILE_EXT));
			assertNotNull(zip.getEntry("cavi/Run_A.frun"));
		}
		assertEquals("ARCHIVED", forecast.getArchiveStatus().name());

		// deleted, its folder kept, and restored from disk
		ProgramDriver.perform("deleteForecastAction");
		// Answering NO removes the forecast from the watershed and deletes its cavi file but
		// leaves its folder on disk.
		ProgramDriver.answer(null, JOptionPane.NO_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> tab.getForecast() == null ? tab : null));
		assertNull(watershed.getManagerProxy("Fc One", Forecast.class));
		assertFalse(caviFile.exists());
		assertTrue(folder.isDirectory());

		ProgramDriver.perform("restoreForecastAction");
		JFileChooser archives = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class));
		EventQueue.invokeAndWait(archives::cancelSelection);
		// The on-disk list appears after the archive chooser is cancelled. Selecting an entry and
		// then cancelling must not bring back the cavi file.
		RestoreForecastDialog cancelled = ProgramDriver.waitFor(() -> ProgramDriver.showing(RestoreForecastDialog.class), RestoreForecastDialog.class);
		assertNotNull("the forecasts on disk are listed", cancelled);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(cancelled, JList.class, null).setSelectedIndex(0);
			ProgramDriver.find(cancelled, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.CANCEL_BUTTON);
		});
		// An empty invokeAndWait returns only after the events already queued have run, so any
		// work queued by Cancel is done before the file is checked.
		EventQueue.invokeAndWait(() -> {});
		assertFalse("a cancelled restore restores nothing", caviFile.exists());

		ProgramDriver.perform("restoreForecastAction");
		EventQueue.invokeAndWait(ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class))::cancelSelection);
		// The second attempt must list exactly one forecast on disk. OK on it makes a manager
		// again and rewrites the cavi file.
		RestoreForecastDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(RestoreForecastDialog.class), RestoreForecastDialog.class);
		EventQueue.invokeAndWait(() -> {
			JList list = ProgramDriver.find(dlg, JList.class, null);
			assertEquals(1, list.getModel().getSize());
			list.setSelectedIndex(0);
			ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		assertNotNull(ProgramDriver.waitFor(() -> watershed.getManagerProxy("Fc One", Forecast.class)));
		assertTrue(caviFile.isFile());
		// openForecast is retried through waitFor until it returns the forecast, which must open
		// from its original folder.
		Forecast fromDisk = ProgramDriver.waitFor(() -> tab.openForecast("Fc One"));
		assertEquals(folder.getPath(), new File(fromDisk.getForecastDirectory()).getPath());
		assertEquals("Run A", fromDisk.getForecastRuns().get(0).getName());

		// closed, chosen for deleting with its folder, and restored from the archive
		ProgramDriver.perform("closeForecastAction");
		assertNotNull(ProgramDriver.waitFor(() -> tab.getForecast() == null ? tab : null));
		// With no forecast open, Delete shows a chooser. Row 0 is deleted, and YES to the prompt
		// removes the folder as well.
		ProgramDriver.perform("deleteForecastAction");
		ObjectChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(ObjectChooser.class), ObjectChooser.class);
		assertNotNull("the forecasts to delete are listed", chooser);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(chooser, JTable.class, null).setRowSelectionInterval(0, 0);
			ProgramDriver.find(chooser, AbstractButton.class, "Delete").doClick();
		});
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> folder.exists() ? null : folder));
		assertNull(watershed.getManagerProxy("Fc One", Forecast.class));

		ProgramDriver.perform("restoreForecastAction");
		// Here the zip itself is chosen. The forecast returns under its own name into its former
		// folder with archive.info beside it, and with no last archive time. The message that
		// follows is acknowledged last.
		ProgramDriver.chooseFile(zips[0]);
		Forecast restored = ProgramDriver.waitFor(() -> tab.getForecast());
		assertEquals("Fc One", restored.getName());
		assertEquals("Run A", restored.getForecastRuns().get(0).getName());
		assertEquals("back in its own folder", folder.getPath(), new File(restored.getForecastDirectory()).getPath());
		assertTrue(new File(restored.getForecastDirectory(), "archive.info").isFile());
		assertTrue(caviFile.isFile());
		assertNull("a restored forecast is not archived", restored.getLastArchiveTime());
		// nothing else is left on disk to restore
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);
	}
}
