/*
 * Starts the client in-process with a temporary CWMS_HOME and a registered watershed location. It
 * then polls AWT's window lists until an RtsFrame is showing. On the event thread it checks that
 * the frame's tabbed pane holds a component of each of four tab classes. While waiting, each pass
 * disposes any showing modal dialog so that start-up messages cannot hold the run.
 */
package client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.model.ProjectLocationManager;

import hec2.rts.client.RtsFrame;
import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectTab;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * Starts the program as its main does and finds the main window with its four tabs.
 */
public class RtsStartTest
{
	@Test(timeout = 300_000)
	public void mainShowsTheFrameWithItsFourTabs() throws Exception
	{
		// A new temporary home on each run keeps earlier runs' files out; mkdirs must return true
		// because the folder cannot exist yet.
		File home = Files.createTempDirectory("rts-start").toFile();
		File watersheds = new File(home, "watersheds");
		assertTrue(watersheds.mkdirs());
		// Set before main is called, so the property is already in place when start-up runs.
		System.setProperty("CWMS_HOME", home.getPath());
		ProjectLocationManager.addProjectLocation("Start test", watersheds.getPath());

		RTS.main(new String[0]);

		// Up to two minutes for the frame, inside the five-minute test limit; a null result means
		// no RtsFrame showed in that time.
		RtsFrame frame = waitForFrame(120_000);
		assertNotNull("the main window is shown", frame);

		List<Class<?>> tabs = new ArrayList<>();
		// The tabbed pane is read on the event thread, and invokeAndWait makes the class list
		// complete before the checks below run.
		EventQueue.invokeAndWait(() -> {
			JTabbedPane pane = frame.getTabbedPane();
			for (int i = 0; i < pane.getTabCount(); i++)
			{
				tabs.add(pane.getComponentAt(i).getClass());
			}
		});
		for (Class<?> tab : new Class<?>[] {RtsProjectTab.class, DataAcqTab.class, DataVisTab.class, ForecastTab.class})
		{
			// isAssignableFrom also accepts a subclass of each expected tab, and the order of the
			// tabs is not checked.
			assertTrue(tab.getSimpleName() + " is one of the tabs " + tabs, tabs.stream().anyMatch(tab::isAssignableFrom));
		}
	}

	/** Waits for the shown main window, closing any message the start shows meanwhile. */
	private static RtsFrame waitForFrame(long millis) throws Exception
	{
		// Wall-clock deadline; with a 500 ms sleep per pass, 120_000 ms gives about 240 passes.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				// Only showing modal dialogs are closed; dispose is queued because this loop runs
				// on the test thread.
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
				{
					EventQueue.invokeLater(w::dispose);
				}
			}
			for (Frame f : Frame.getFrames())
			{
				// The frame must be showing, not merely created.
				if (f instanceof RtsFrame && f.isShowing())
				{
					return (RtsFrame) f;
				}
			}
			Thread.sleep(500);
		}
		// Timeout gives null, which the caller turns into an assertion failure.
		return null;
	}
}
