/*
 * Creates forecasts in a watershed with one run through the New Forecast dialog, using each of its
 * four sources in turn, and checks each result's run names and its files on disk. The helper
 * create opens the dialog, lets a setup lambda pick the source, names the forecast, confirms, and
 * waits until the tab shows that forecast with its model file copying finished. The forecasts
 * build on each other: the copy is taken from the first forecast, the archive is made while the
 * copy is open, and the imports read a folder copied from the first forecast. The clash and delete
 * steps check how names and folders stay unique, including after a forecast is deleted but its
 * folder is kept.
 */
package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.rma.swing.RmaFileChooserField;
import hec.gui.NameDialog;

/**
 * With a watershed open, creates forecasts through the New Forecast dialog each of the four ways
 * (new, a copy of an existing one, unpacked from an archive, imported from a forecast file), and
 * has a clashing name refused; an import leaves alone the folder a deleted forecast kept.
 */
public class ForecastCreateTest
{
	@Test(timeout = 300_000)
	public void forecastsAreCreatedEachWayAndAClashingNameIsRefused() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(watershed, "Run A");
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		Forecast one = ProgramDriver.newForecast("Fc One", "first");
		assertNotNull("the new forecast is open", one);
		// Saving is held back until the model files stop copying into the forecast folder.
		ProgramDriver.waitFor(() -> one.isCopyingModelFilesToForecastFolder() ? null : one);
		EventQueue.invokeAndWait(() -> assertTrue(tab.saveForecastAction()));
		// The space in the name becomes an underscore in file names: "Fc One" gives Fc_One plus
		// FILE_EXT, both in the watershed's cavi folder and in the forecast's own folder.
		assertTrue(new File(watershed.getProjectDirectory(), "cavi/Fc_One" + Forecast.FILE_EXT).isFile());
		File oneDir = new File(one.getForecastDirectory());
		assertTrue(new File(oneDir, "Fc_One" + Forecast.FILE_EXT).isFile());
		assertEquals(List.of("Run A"), runNames(one));

		// the same name again: its folder exists, so the dialog refuses it and stays open
		NewForecastDialog clash = openDialog(tab);
		EventQueue.invokeAndWait(() -> {
			assertEquals("the watershed's time zone is shown", hec.heclib.util.HecTimeArray.getZoneDisplayString(watershed.getTimeZone()),
				ProgramDriver.find(clash, hec2.rts.ui.TimeZoneJLabel.class, null).getText());
			// A height equal to the preferred height means the layout neither stretched nor
			// squeezed the name field.
			assertEquals("the name field keeps its height", NameDialog.getNameField(clash).getPreferredSize().height, NameDialog.getNameField(clash).getHeight());
			// the description takes the fields' room: nothing empty below it, above the folder
			Container fields = NameDialog.getNameField(clash).getParent();
			// bottom becomes the lowest edge among the panel's children; fewer than 10 pixels left
			// below it means the description fills the rest of the space.
			int bottom = 0;
			for (Component c : fields.getComponents())
			{
				bottom = Math.max(bottom, c.getY() + c.getHeight());
			}
			assertTrue("no empty band below the description", fields.getHeight() - bottom < 10);
			clash.setName("Fc One");
		});
		// The click is queued rather than waited on, because the refusal it raises is a dialog
		// that the test thread must find and answer.
		EventQueue.invokeLater(() -> ProgramDriver.find(clash, AbstractButton.class, "OK").doClick());
		JOptionPane refusal = ProgramDriver.waitFor(() -> message("Folder Exists"), Dialog.class);
		assertNotNull("the clashing name is refused", refusal);
		// The expected text is the localized message formatted with the existing folder's path.
		assertEquals(RtsI18n.getI18n("NewForecastDlg.Msg.ExistingFolder").format(oneDir.getPath()), refusal.getMessage());
		// Setting the pane's value answers it as OK, which returns to the New Forecast dialog.
		EventQueue.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
		EventQueue.invokeAndWait(() -> {
			assertTrue(clash.isShowing());
			NameDialog.getCancelButton(clash).doClick();
		});
		// Still one forecast, so the refused name added nothing.
		assertEquals(1, watershed.getManagerProxyListForType(Forecast.class).size());

		Forecast copy = create(tab, "Fc Copy", dlg -> {
			NewForecastDialog.getSelectorPanel(dlg).setSelectedType(NewForecastType.FromExistingForecast);
			dlg.selectExistingForecast(watershed.getManagerProxy("Fc One", Forecast.class));
			dlg.selectExistingForecastAction();
		});
		assertEquals(List.of("Run A"), runNames(copy));
		assertTrue(new File(copy.getForecastDirectory(), "Fc_Copy" + Forecast.FILE_EXT).isFile());

		// The forecast open in the tab is Fc Copy, created just above, so it is the one archived;
		// that is why Fc_Copy's file is checked as absent after unpacking.
		tab.archiveForecastAction("kept", true, true);
		File[] zips = new File(watershed.getProjectDirectory(), "archive").listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length);
		Forecast unpacked = create(tab, "Fc Unpacked", dlg -> {
			NewForecastDialog.getSelectorPanel(dlg).setSelectedType(NewForecastType.FromArchivedForecast);
			ProgramDriver.find(ProgramDriver.find(dlg, NewForecastDialog.ArchiveForecastPanel.class, null),
				RmaFileChooserField.class, null).setText(zips[0].getPath());
		});
		assertEquals(List.of("Run A"), runNames(unpacked));
		File unpackedDir = new File(unpacked.getForecastDirectory());
		assertTrue(new File(unpackedDir, "archive.info").isFile());
		assertTrue(new File(unpackedDir, "Fc_Unpacked" + Forecast.FILE_EXT).isFile());
		assertFalse("the archived forecast's own file is left out", new File(unpackedDir, "Fc_Copy" + Forecast.FILE_EXT).exists());
		// An unpacked forecast starts with no archive time of its own.
		assertEquals(null, unpacked.getLastArchiveTime());

		// a forecast folder from elsewhere
		Path elsewhere = Files.createTempDirectory("elsewhere").resolve("Fc_One");
		// Copies the folder two levels deep: its files, and the files of each direct subfolder;
		// anything nested deeper is not copied.
		Files.createDirectories(elsewhere);
		for (File f : oneDir.listFiles(File::isFile))
		{
			Files.copy(f.toPath(), elsewhere.resolve(f.getName()));
		}
		for (File d : oneDir.listFiles(File::isDirectory))
		{
			Files.createDirectories(elsewhere.resolve(d.getName()));
			for (File f : d.listFiles(File::isFile))
			{
				Files.copy(f.toPath(), elsewhere.resolve(d.getName()).resolve(f.getName()));
			}
		}
		Forecast imported = create(tab, "Fc Imported", dlg -> {
			NewForecastDialog.getSelectorPanel(dlg).setSelectedType(NewForecastType.FromImportedForecast);
			ProgramDriver.find(ProgramDriver.find(dlg, NewForecastDialog.ImportForecastPanel.class, null),
				RmaFileChooserField.class, null).setText(elsewhere.resolve("Fc_One" + Forecast.FILE_EXT).toString());
		});
		assertEquals(List.of("Run A"), runNames(imported));
		assertTrue(new File(imported.getForecastDirectory(), "Fc_Imported" + Forecast.FILE_EXT).isFile());
		assertTrue(new File(watershed.getProjectDirectory(), "cavi/Fc_Imported" + Forecast.FILE_EXT).isFile());
		// Four forecasts: One, Copy, Unpacked and Imported.
		assertEquals(4, watershed.getManagerProxyListForType(Forecast.class).size());

		// the Forecast menu's import takes the same file under a free name
		ProgramDriver.perform("importForecastAction");
		ProgramDriver.chooseFile(elsewhere.resolve("Fc_One" + Forecast.FILE_EXT).toFile());
		// The same source file again yields the free name Fc One_1, with the suffix added to the
		// name read from the file.
		Forecast again = ProgramDriver.waitFor(() -> tab.getForecast() != null && "Fc One_1".equals(tab.getForecast().getName()) ? tab.getForecast() : null);
		assertNotNull("the imported forecast is open", again);
		assertEquals(List.of("Run A"), runNames(again));
		// The new folder is laid out like Fc One's: oneDir's grandparent, then Fc_One_1, then the
		// watershed's name.
		assertEquals(new File(oneDir.getParentFile().getParentFile(), "Fc_One_1/Shed"), new File(again.getForecastDirectory()));
		assertTrue(new File(again.getForecastDirectory(), "Fc_One_1" + Forecast.FILE_EXT).isFile());

		// deleted with its folder kept, the name is free but the folder is not: the next import takes another
		File kept = new File(again.getForecastDirectory());
		ProgramDriver.perform("deleteForecastAction");
		// Answering NO to the delete prompt is the choice that keeps the folder on disk.
		ProgramDriver.answer(null, JOptionPane.NO_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> tab.getForecast() == null ? tab : null));
		// Reopens Fc One so that the tab has a forecast again before the next import.
		ProgramDriver.waitFor(() -> tab.openForecast("Fc One"));
		ProgramDriver.perform("importForecastAction");
		ProgramDriver.chooseFile(elsewhere.resolve("Fc_One" + Forecast.FILE_EXT).toFile());
		Forecast third = ProgramDriver.waitFor(() -> tab.getForecast() != null && tab.getForecast().getName().startsWith("Fc One_1") ? tab.getForecast() : null);
		// Fc One_1 is free again as a name, but its folder still exists, so the suffix is added
		// once more.
		assertEquals("Fc One_1_1", third.getName());
		assertFalse("the kept folder is left alone", kept.equals(new File(third.getForecastDirectory())));
	}

	/**
	 * Run names in the forecast's run order, compared against one-element lists.
	 */
	private static List<String> runNames(Forecast forecast)
	{
		return forecast.getForecastRuns().stream().map(r -> r.getName()).collect(Collectors.toList());
	}

	private static NewForecastDialog openDialog(ForecastTab tab) throws Exception
	{
		// The action is queued so that the test thread can look for the dialog while it shows.
		EventQueue.invokeLater(tab::newForecastAction);
		NewForecastDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewForecastDialog.class), NewForecastDialog.class);
		assertNotNull("the New Forecast dialog is shown", dlg);
		return dlg;
	}

	/** Fills the New Forecast dialog by the setup, names the forecast and confirms; the new forecast opens. */
	private static Forecast create(ForecastTab tab, String name, Consumer<NewForecastDialog> setup) throws Exception
	{
		NewForecastDialog dlg = openDialog(tab);
		EventQueue.invokeAndWait(() -> {
			setup.accept(dlg);
			dlg.setName(name);
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
		// Both conditions must hold: the tab shows a forecast of exactly this name, and its model
		// file copy has ended, so callers can check its folder's files at once.
		Forecast made = ProgramDriver.waitFor(() -> tab.getForecast() != null && name.equals(tab.getForecast().getName())
			&& !tab.getForecast().isCopyingModelFilesToForecastFolder() ? tab.getForecast() : null);
		assertNotNull(name + " is open", made);
		return made;
	}

	/** The option pane of a showing dialog whose title starts with the text. */
	private static JOptionPane message(String title)
	{
		// Returns the pane of the first matching window, or null while none is showing.
		for (java.awt.Window w : java.awt.Window.getWindows())
		{
			if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith(title))
			{
				return ProgramDriver.find((Dialog) w, JOptionPane.class, null);
			}
		}
		return null;
	}
}
