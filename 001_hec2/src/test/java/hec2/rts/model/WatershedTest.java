package hec2.rts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactoryList;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;

import hec.gui.TimeZonePanel;
import hec.map.crs.CoordinateReferenceSystem;

import client.RTS;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * Creates a watershed through the program's new-watershed factory and panel, changes its time zone,
 * saves and closes it, then opens its file again and finds the watershed as it was saved.
 */
public class WatershedTest
{
	@Test(timeout = 300_000)
	public void newWatershedIsSavedClosedAndOpenedAgain() throws Exception
	{
		File home = Files.createTempDirectory("rts-watershed").toFile();
		File watersheds = new File(home, "watersheds");
		assertTrue(watersheds.mkdirs());
		System.setProperty("CWMS_HOME", home.getPath());
		ProjectLocationManager.addProjectLocation("Watershed test", watersheds.getPath());

		RTS.main(new String[0]);
		BrowserFrame frame = waitFor(() -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing() ? Browser.getBrowserFrame() : null);
		assertNotNull("the main window is shown", frame);

		AtomicReference<Throwable> failure = new AtomicReference<>();
		// The New Watershed path: the factory that rtsConfig.xml registers, its panel, then createObject.
		NewWatershedFactory factory = (NewWatershedFactory) NewObjectFactoryList.getFactoryFor(Browser.getBrowser().getProjectLabel());
		EventQueue.invokeAndWait(() -> {
			NewWatershedPanel panel = (NewWatershedPanel) factory.createNewObjectPanel();
			panel.setSelectedName("Test Shed");
			panel.setSelectedDescription("made by a test");
			for (ProjectLocation pl : ProjectLocationManager.getProjectLocations(true))
			{
				if ("Watershed test".equals(pl.getName()))
				{
					panel.setSelectedWatershedLocation(pl);
				}
			}
			panel.setCoordinateReferenceSystem(new CoordinateReferenceSystem("WGS 84", "GEOGCS[\"WGS 84\"]"));
			find(panel, TimeZonePanel.class).setSelectedTimeZone(TimeZone.getTimeZone("US/Pacific"));
			EventQueue.invokeLater(() -> {
				try
				{
					factory.createObject(panel);
				}
				catch (RuntimeException e)
				{
					failure.set(e);
				}
			});
		});
		Object result = waitFor(() -> failure.get() != null ? failure.get() : Browser.getBrowserFrame().getCurrentProject() instanceof Watershed ? Browser.getBrowserFrame().getCurrentProject() : null);
		assertTrue("the new watershed is open: " + result, result instanceof Watershed);
		Watershed created = (Watershed) result;
		File file = new File(created.getProjectFile().getAbsolutePath());
		assertTrue(file.getPath().startsWith(watersheds.getPath()));
		File folder = new File(RTS.getBrowserFrame().getWatershedLocation().getProjectDirectory(), "Test_Shed");
		assertEquals(new File(folder, "Test_Shed." + Browser.getBrowser().getProjectFileExtension()), file);
		assertEquals("US/Pacific", created.getTimeZone().getID());

		// The factory drops its project-opened listener two seconds after the new watershed opens.
		Thread.sleep(3000);
		AtomicReference<Project> reopened = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			created.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
			assertTrue(frame.saveProjectAction());
			assertTrue(frame.closeProjectAction());
			assertTrue(frame.getCurrentProject().isNoProject());
			assertTrue(frame.projectOpen(file.getPath()));
			reopened.set(frame.getCurrentProject());
		});
		assertTrue(reopened.get() instanceof Watershed);
		assertEquals("Test Shed", reopened.get().getName());
		assertEquals("made by a test", reopened.get().getDescription());
		assertEquals("US/Eastern", ((Watershed) reopened.get()).getTimeZone().getID());
	}

	private static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
			{
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Polls for a value, confirming the watershed summary and closing any other message meanwhile. */
	private static <T> T waitFor(java.util.function.Supplier<T> value) throws Exception
	{
		for (int i = 0; i < 240; i++)
		{
			AtomicReference<T> found = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> found.set(value.get()));
			if (found.get() != null)
			{
				return found.get();
			}
			for (Window w : Window.getWindows())
			{
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
				{
					ButtonCmdPanel buttons = find((Dialog) w, ButtonCmdPanel.class);
					EventQueue.invokeLater(buttons != null ? () -> buttons.doClick(ButtonCmdPanel.OK_BUTTON) : w::dispose);
				}
			}
			Thread.sleep(500);
		}
		return null;
	}
}
