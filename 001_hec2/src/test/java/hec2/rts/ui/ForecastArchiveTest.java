package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.factories.NewObjectFactoryList;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;

import hec.gui.TimeZonePanel;
import hec.map.crs.CoordinateReferenceSystem;

import client.RTS;
import hec2.rts.editors.NewForecastDialog;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * Archives a new forecast through the Forecast tab to a .zip holding archive.info, then restores
 * it from that archive through the tab's restore action and its file chooser.
 */
public class ForecastArchiveTest
{
	@Test(timeout = 150_000)
	public void forecastIsArchivedAndRestored() throws Exception
	{
		File home = Files.createTempDirectory("rts-archive").toFile();
		File watersheds = new File(home, "watersheds");
		assertTrue(watersheds.mkdirs());
		System.setProperty("CWMS_HOME", home.getPath());
		ProjectLocationManager.addProjectLocation("Forecast test", watersheds.getPath());

		RTS.main(new String[0]);
		BrowserFrame frame = waitFor(() -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing() ? Browser.getBrowserFrame() : null);
		assertNotNull("the main window is shown", frame);

		// A watershed made through the New Watershed factory and panel.
		NewWatershedFactory factory = (NewWatershedFactory) NewObjectFactoryList.getFactoryFor(Browser.getBrowser().getProjectLabel());
		EventQueue.invokeAndWait(() -> {
			NewWatershedPanel panel = (NewWatershedPanel) factory.createNewObjectPanel();
			panel.setSelectedName("Shed");
			for (ProjectLocation pl : ProjectLocationManager.getProjectLocations(true))
			{
				if ("Forecast test".equals(pl.getName()))
				{
					panel.setSelectedWatershedLocation(pl);
				}
			}
			panel.setCoordinateReferenceSystem(new CoordinateReferenceSystem("WGS 84", "GEOGCS[\"WGS 84\"]"));
			find(panel, TimeZonePanel.class, null).setSelectedTimeZone(TimeZone.getTimeZone("US/Pacific"));
			EventQueue.invokeLater(() -> factory.createObject(panel));
		});
		Watershed watershed = waitFor(() -> Browser.getBrowserFrame().getCurrentProject() instanceof Watershed ? (Watershed) Browser.getBrowserFrame().getCurrentProject() : null);
		assertNotNull("the new watershed is open", watershed);
		Thread.sleep(3000);
		// One forecast run in the watershed for the new forecast to take.
		EventQueue.invokeAndWait(() -> {
			ForecastRun run = new ForecastRun();
			run.setName("Run A");
			run.setProject(watershed);
			run.setFile(FileManagerImpl.getFileManager().getFile(new File(watershed.getProjectDirectory(), "Run_A.frun").getPath()));
			watershed.addManager(run);
			run.saveData();
		});

		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		EventQueue.invokeLater(tab::newForecastAction);
		NewForecastDialog dlg = waitFor(() -> showing(NewForecastDialog.class));
		assertNotNull("the New Forecast dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> dlg.setName("Fc One"));
		EventQueue.invokeLater(() -> find(dlg, JButton.class, "OK").doClick());
		assertNotNull("the new forecast is open", waitFor(tab::getForecast));

		tab.archiveForecastAction("kept", true, true);
		File[] zips = new File(watershed.getProjectDirectory(), "archive").listFiles((d, n) -> n.endsWith(".zip"));
		assertNotNull(zips);
		assertEquals(1, zips.length);
		try (ZipFile zip = new ZipFile(zips[0]))
		{
			assertNotNull("archive.info in " + zips[0], zip.getEntry("archive.info"));
			assertNotNull(zip.getEntry("Fc_One" + Forecast.FILE_EXT));
		}

		EventQueue.invokeLater(tab::restoreForecastAction);
		JFileChooser fc = waitFor(() -> showing(JFileChooser.class));
		assertNotNull("the restore chooser is shown", fc);
		EventQueue.invokeAndWait(() -> {
			fc.setSelectedFile(zips[0]);
			fc.approveSelection();
		});
		Forecast restored = waitFor(() -> tab.getForecast() != null && "Fc One_1".equals(tab.getForecast().getName()) ? tab.getForecast() : null);
		assertNotNull("the restored forecast is open", restored);
		assertTrue(new File(restored.getForecastDirectory(), "archive.info").isFile());
		assertTrue(restored.getFile().exists());
	}

	/** The first showing window of the type, or component of the type in a showing window. */
	private static <T extends Component> T showing(Class<T> type)
	{
		for (Window w : Window.getWindows())
		{
			T found = w.isShowing() ? (type.isInstance(w) ? type.cast(w) : find(w, type, null)) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
			{
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Polls for a value, confirming the watershed summary and closing any other message (not the New Forecast dialog or a file chooser) meanwhile. */
	private static <T> T waitFor(java.util.function.Supplier<T> value) throws Exception
	{
		for (int i = 0; i < 120; i++)
		{
			AtomicReference<T> found = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> found.set(value.get()));
			if (found.get() != null)
			{
				return found.get();
			}
			for (Window w : Window.getWindows())
			{
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && !(w instanceof NewForecastDialog)
					&& find((Dialog) w, JFileChooser.class, null) == null)
				{
					ButtonCmdPanel buttons = find((Dialog) w, ButtonCmdPanel.class, null);
					EventQueue.invokeLater(buttons != null ? () -> buttons.doClick(ButtonCmdPanel.OK_BUTTON) : w::dispose);
				}
			}
			Thread.sleep(500);
		}
		return null;
	}
}
