package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import javax.swing.JButton;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * With a new watershed open, creates a forecast through the Forecast tab's New Forecast dialog,
 * saves and closes it, opens it again and finds its folder and file on disk.
 */
public class ForecastTabTest
{
	@Test(timeout = 300_000)
	public void newForecastIsSavedClosedAndOpenedAgain() throws Exception
	{
		File home = Files.createTempDirectory("rts-forecast").toFile();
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

		// The tab's New Forecast action shows its dialog; a name is typed and OK pressed.
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		EventQueue.invokeLater(tab::newForecastAction);
		NewForecastDialog dlg = waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof NewForecastDialog && w.isShowing())
				{
					return (NewForecastDialog) w;
				}
			}
			return null;
		});
		assertNotNull("the New Forecast dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> {
			dlg.setName("Fc One");
			dlg.setDescription("made by a test");
		});
		EventQueue.invokeLater(() -> find(dlg, JButton.class, "OK").doClick());
		Forecast created = waitFor(tab::getForecast);
		assertNotNull("the new forecast is open", created);
		assertEquals("Fc One", created.getName());

		EventQueue.invokeAndWait(() -> {
			assertTrue(tab.saveForecastAction());
			try
			{
				tab.closeForecast(false, false);
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
			assertNull(tab.getForecast());
		});
		AtomicReference<Forecast> reopened = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> reopened.set(tab.openForecast("Fc One")));
		assertNotNull("the forecast opens again", reopened.get());
		assertEquals("made by a test", reopened.get().getDescription());
		File folder = new File(reopened.get().getForecastDirectory());
		assertTrue("forecast folder " + folder, folder.isDirectory());
		assertTrue(folder.getPath(), folder.getPath().startsWith(watersheds.getPath()) && folder.getPath().contains("Fc_One"));
		File file = new File(reopened.get().getFile().getAbsolutePath());
		assertEquals("Fc_One" + Forecast.FILE_EXT, file.getName());
		assertTrue("forecast file " + file, file.isFile());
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

	/** Polls for a value, confirming the watershed summary and closing any other message (not the New Forecast dialog) meanwhile. */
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
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && !(w instanceof NewForecastDialog))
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
