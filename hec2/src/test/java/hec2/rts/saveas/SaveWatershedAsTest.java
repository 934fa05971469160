package hec2.rts.saveas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.CheckBoxObjectChooser;
import com.rma.client.NewObjectDialog;
import com.rma.factories.NewObjectFactoryList;
import com.rma.io.FileManagerImpl;
import com.rma.model.ManagerProxy;

import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.map.MapIdentifier;
import hec.map.MapObject;

import client.ProgramDriver;
import client.RTS;
import client.RtsPreferences;
import hec2.plugin.BackgroundImportPlugin;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.importer.ImportCwms2xDialog;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPlugin;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginAlt;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Saves a watershed with a record file, a map, icons, an imported hydrologic model project and
 * three forecasts (two in the watershed's folder) under a new name through Watershed / Save As:
 * the copy opens as a watershed in its own folder with the original's time zone, own settings
 * as they stand in the open watershed (icon quality changed and not saved, forecast defaults,
 * selected runs, server addresses, location type), map and icons, unshared and without the
 * original's master; the original's change is not saved when its question is answered no; the
 * forecasts chosen are copied into folders of the copy and registered with it, the one not
 * chosen stays out, and the save-as progress takes over the record file and the model project, no
 * model plug-in failing and no import offered; a new watershed after it is a plain one. Reopened,
 * the copy opens its hydrologic project, and its forecasts are read from the copy's own files and
 * point at the copied folders and runs, whose model alternative is the copy's; a save as with no
 * forecast chosen goes on. An icon added and not saved is in the copy's icons file, not in the
 * watershed's.
 */
public class SaveWatershedAsTest
{
	@Test(timeout = 300_000)
	public void watershedIsSavedUnderANewName() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Original");
		Files.writeString(new File(ws.getProjectDirectory(), "shared/gages.dss").toPath(), "records");
		// a hydrologic project brought in through the Models menu, under a name of its own
		File upper = new File(Files.createTempDirectory("upper").toFile(), "Upper.xml");
		Files.writeString(upper.toPath(), "<HmsProject name=\"Upper\"><Alternative name=\"Base\"/></HmsProject>");
		ProgramDriver.importModel("Hms", upper);
		RtsPlugin hms = (RtsPlugin) RtsPluginManager.getPlugin("Hms");
		assertNotNull(ProgramDriver.waitFor(() -> hms.getModelAlternatives(null).isEmpty() ? null : hms));

		ForecastRun runA = ProgramDriver.addRun(ws, "Run A");
		// the run holds a model alternative kept in the watershed's folder
		SupplementalPluginAlt sup = new SupplementalPluginAlt("Sup");
		sup.setFile(FileManagerImpl.getFileManager().getFile(new File(ws.getProjectDirectory(), "supplemental/Sup.sAlt").getPath()));
		EventQueue.invokeAndWait(() -> {
			((SupplementalPlugin) RtsPluginManager.getPlugin("Supplemental")).addAlternative(sup);
			sup.saveData();
			runA.setModelAlternatives(List.of(sup.getModelAlt()));
			runA.saveData();
		});
		File forecastDir = new File(ProgramDriver.newForecast("Flood", "").getForecastDirectory());
		Files.writeString(new File(forecastDir, "notes.txt").toPath(), "forecast notes");
		File map = new File(ws.getProjectDirectory(), "maps/rivers.shp");
		map.getParentFile().mkdirs();
		Files.writeString(map.toPath(), "map");
		EventQueue.invokeAndWait(() -> assertTrue(ws.addMap(new MapIdentifier(map.getPath()))));
		// a second forecast kept in the watershed's folder
		RtsPreferences.setUseForecastLocationInWatershed(true);
		File localDir = new File(ProgramDriver.newForecast("Local", "").getForecastDirectory());
		assertEquals(new File(ws.getProjectDirectory(), "forecasts/Local"), localDir);
		ProgramDriver.newForecast("Spare", "");
		ProgramDriver.addIconWithRecord(ws, "DAM", new File(ws.getProjectDirectory(), "shared/dam.dss"), "//DAM/STAGE//1HOUR//");
		System.setProperty("WatershedSaveAs.SaveForecasts", "true");
		// the watershed's own settings, saved
		EventQueue.invokeAndWait(() -> {
			ws.setIconQualityInformation("No Report Time,6,No Report,Cyan");
			ws.getForecastTimeWindowDefaults().setSimulationTimeAmount(2);
			ws.getForecastTimeWindowDefaults().setDefaultTimesToStartEndofDay(true);
			ws.setSelectedForecastRunNames(List.of("Run A"));
			ws.setDbiUrl("jdbc:rts://localhost:1521/shed");
			ws.getSharedWatershedOptions().setSharedLocation(SharedLocation.LocalNetwork);
			// shared with a team through a master of its own
			ws.getSharedWatershedOptions().setShared(true);
			ws.getSharedWatershedOptions().setMasterWkspPath(new File(ProgramDriver.watersheds, "master/Original").getPath());
			assertTrue(ws.saveProject());
			// and a change not saved
			ws.setIconQualityInformation("No Report Time,9,No Report,Blue");
			ws.getManagerListForType(IconLocationSet.class).get(0).addNode(new IconNode("Gage1", 50, 20));
		});
		File original = new File(ws.getProjectFile().getAbsolutePath());

		List<String> shown = new CopyOnWriteArrayList<>();
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> shown.add(e.getID() == WindowEvent.WINDOW_OPENED
				&& e.getSource() instanceof Dialog ? ((Dialog) e.getSource()).getTitle() : ""), AWTEvent.WINDOW_EVENT_MASK);
		CountDownLatch reservoirSaved = new CountDownLatch(1);
		((BackgroundImportPlugin) RtsPluginManager.getPlugin("ResSim")).addImportListener(ok -> reservoirSaved.countDown());
		ProgramDriver.clickMenu("Watershed", "Save As...");
		CheckBoxObjectChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(CheckBoxObjectChooser.class), CheckBoxObjectChooser.class);
		assertNotNull("the forecasts to save are offered", chooser);
		EventQueue.invokeAndWait(() -> {
			JTable table = ProgramDriver.find(chooser, JTable.class, null);
			for (int i = 0; i < table.getRowCount(); i++)
			{
				table.setValueAt(!"Spare".equals(table.getValueAt(i, 1)), i, 0);
			}
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(chooser, AbstractButton.class, "OK").doClick());
		NewObjectDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewObjectDialog.class), NewObjectDialog.class);
		assertNotNull("the save as dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(dlg, NewWatershedPanel.class, null).setSelectedName("Copy"));
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
		Dialog summary = ProgramDriver.waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof Dialog && "Watershed Summary".equals(((Dialog) w).getTitle()))
				{
					return (Dialog) w;
				}
			}
			return null;
		}, Dialog.class);
		EventQueue.invokeLater(() -> ProgramDriver.find(summary, AbstractButton.class, "OK").doClick());
		// the question comes before the copy is made, so the copy's work runs once the copy is open
		ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), Dialog.class);
		try (Stream<Path> files = Files.walk(ProgramDriver.watersheds.toPath()))
		{
			assertFalse("the question comes before the copy is made", files.anyMatch(f -> f.endsWith("Copy.wtrshd")));
		}
		assertEquals("Save changes to Original?", ProgramDriver.answer(null, JOptionPane.NO_OPTION));
		Watershed copy = ProgramDriver.waitFor(() -> RTS.getBrowserFrame().getCurrentProject() instanceof Watershed
				&& "Copy".equals(RTS.getBrowserFrame().getCurrentProject().getName()) ? (Watershed) RTS.getBrowserFrame().getCurrentProject() : null, NewObjectDialog.class);
		assertNotNull("the copy is open", copy);
		assertNotEquals(ws.getProjectDirectory(), copy.getProjectDirectory());
		assertEquals("US/Pacific", copy.getTimeZone().getID());
		String copyText = Files.readString(new File(copy.getProjectFile().getAbsolutePath()).toPath());
		for (String kept : List.of("IconQualityInformation=No Report Time,9,No Report,Blue", "Shared:false", "LookbackPeriod:2 DAYS", "DefaultTimesToStartEnd:true",
				"RunName=Run A", "DbiUrl=jdbc:rts://localhost:1521/shed", "LocationType:LocalNetwork"))
		{
			assertTrue("the copy keeps the watershed's own settings: " + kept, copyText.contains(kept));
		}
		assertFalse("the copy does not use the watershed's master", copyText.contains("MasterWkspPath"));

		ImportCwms2xDialog progress = ProgramDriver.waitFor(() -> ProgramDriver.showing(ImportCwms2xDialog.class));
		assertNotNull("the save as progress is shown", progress);
		assertNotNull("the save as ends", ProgramDriver.waitFor(() -> ProgramDriver.find(progress, JTextArea.class, null).getText().contains("Import finished") ? Boolean.TRUE : null));
		assertFalse("no model plug-in fails: " + shown, shown.stream().anyMatch(t -> t.startsWith("Import")));
		assertNull("the save as is not run again", ProgramDriver.showingButton(progress, "Import"));
		assertTrue("the watershed's change is not saved when the answer is no",
				Files.readString(original.toPath()).contains("IconQualityInformation=No Report Time,6,No Report,Cyan"));
		EventQueue.invokeAndWait(() -> {
			JTable rows = ProgramDriver.find(progress, JTable.class, null);
			for (int r = 0; r < rows.getRowCount(); r++)
			{
				assertFalse("a model that saves its own part is not imported again", List.of("Hms", "ResSim", "RAS").contains(rows.getValueAt(r, 1)));
			}
		});
		assertTrue("the reservoir model saves its part", reservoirSaved.await(60, TimeUnit.SECONDS));
		// and puts back what it set aside meanwhile
		File icons = new File(copy.getProjectDirectory(), "shared/TimeSeries.icons");
		ProgramDriver.waitFor(() -> new File(icons.getPath() + ".sav").exists() ? null : icons);
		assertTrue("the copy keeps its icons", Files.readString(icons.toPath()).contains("DAM"));
		assertTrue("and the one added and not saved", Files.readString(icons.toPath()).contains("NODE\tGage1"));
		assertFalse("which the watershed's file does not get", Files.readString(new File(ws.getProjectDirectory(), "shared/TimeSeries.icons").toPath()).contains("Gage1"));
		assertFalse("a forecast not chosen stays out", new File(copy.getProjectDirectory(), "forecasts/Spare").exists()
				|| new File(copy.getProjectDirectory(), "cavi/Spare.frcst").exists());
		assertTrue(new File(copy.getProjectDirectory(), "shared/gages.dss").isFile());
		assertTrue(new File(ws.getProjectFile().getAbsolutePath()).isFile());
		assertNotNull("the forecast is registered with the copy", copy.getManagerProxy("Flood", Forecast.class));
		assertTrue(new File(forecastDir.getParentFile(), "Copy/notes.txt").isFile());
		assertTrue(new File(forecastDir, "notes.txt").isFile());
		assertNotNull("the forecast in the watershed's folder is registered with the copy", copy.getManagerProxy("Local", Forecast.class));
		assertTrue(new File(copy.getProjectDirectory(), "forecasts/Local/Local.frcst").isFile());
		assertEquals("the copy has the watershed's map", new File(copy.getProjectDirectory(), "maps/rivers.shp").getAbsolutePath(),
				((MapObject) copy.getMaps().get(0)).getMapIdentifier().getPath());
		// a new watershed after the save as is a plain one
		NewWatershedFactory factory = (NewWatershedFactory) NewObjectFactoryList.getFactoryFor(Browser.getBrowser().getProjectLabel());
		EventQueue.invokeAndWait(() -> assertFalse(((NewWatershedPanel) factory.createNewObjectPanel()).importingFromWatershed()));

		// the factory drops its project listener two seconds after the copy opens
		Thread.sleep(3000);
		String copyFile = copy.getProjectFile().getAbsolutePath();
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(copyFile));
		});
		Watershed reopened = (Watershed) RTS.getBrowserFrame().getCurrentProject();
		assertEquals("the copy's hydrologic model opens its project", "Base", hms.getModelAlternatives(null).get(0).getName());
		ManagerProxy proxy = reopened.getManagerProxy("Flood", Forecast.class);
		assertEquals("the copy's forecast is its own", new File(reopened.getProjectDirectory(), "cavi").getCanonicalFile(), proxy.getFile().getCanonicalFile().getParentFile());
		Forecast copied = (Forecast) proxy.loadManager();
		assertEquals("it points at the copied folder", new File(forecastDir.getParentFile(), "Copy").getCanonicalFile(), new File(copied.getForecastDirectory()).getCanonicalFile());
		Forecast local = (Forecast) reopened.getManagerProxy("Local", Forecast.class).loadManager();
		File copiedLocal = new File(reopened.getProjectDirectory(), "forecasts/Local").getCanonicalFile();
		assertEquals(copiedLocal, new File(local.getForecastDirectory()).getCanonicalFile());
		assertTrue("its runs are the copied ones", new File(local.getForecastRuns().get(0).getFile().getAbsolutePath()).getCanonicalPath().startsWith(copiedLocal.getPath()));
		assertEquals("its run's model alternative is the copy's", new File(reopened.getProjectDirectory(), "supplemental/Sup.sAlt").getCanonicalFile(),
				new File(local.getForecastRuns().get(0).getModelAlternatives("Supplemental").get(0).getFilename()).getCanonicalFile());

		// a copy without forecasts: none chosen
		ProgramDriver.clickMenu("Watershed", "Save As...");
		CheckBoxObjectChooser none = ProgramDriver.waitFor(() -> ProgramDriver.showing(CheckBoxObjectChooser.class), CheckBoxObjectChooser.class);
		EventQueue.invokeLater(() -> ProgramDriver.find(none, AbstractButton.class, "OK").doClick());
		NewObjectDialog next = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewObjectDialog.class), NewObjectDialog.class);
		assertNotNull("the save as goes on with no forecast", next);
		EventQueue.invokeLater(() -> ProgramDriver.find(next, AbstractButton.class, "Cancel").doClick());
	}
}
