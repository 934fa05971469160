/*
 * Drives the client through start-up with no watershed location registered. answer scans showing
 * dialogs on the event thread for option panes. It accepts the program's offer and fills the
 * location dialog's text fields, which collect gathers in component order, and closes any other
 * pane. The test then waits for the location and the browser frame, and makes a watershed through
 * NewWatershedFactory's panel with one chosen map file. Last, as one event-thread task, it saves,
 * closes and reopens the watershed and checks its map and location.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.factories.NewObjectFactoryList;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;

import hec.gui.TimeZonePanel;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.model.Watershed;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Starts the program with no watershed location, accepts its offer to define one, enters the
 * location in its dialog, then makes a watershed with a map in that location, saves, closes and
 * opens it again.
 */
public class WatershedLocationTest
{
	@Test(timeout = 300_000)
	public void locationDefinedAtStartHoldsANewWatershedWithItsMap() throws Exception
	{
		// Every known location is removed first, so the program starts with none.
		for (ProjectLocation pl : ProjectLocationManager.getProjectLocations(false))
		{
			ProjectLocationManager.removeProjectLocation(pl.getName());
		}
		File home = Files.createTempDirectory("rts-location").toFile();
		File folder = new File(home, "new location");
		File map = new File(home, "rivers.shp");
		// The chooser only needs an existing file; the test never reads its three bytes.
		Files.writeString(map.toPath(), "map");
		System.setProperty("CWMS_HOME", home.getPath());
		RTS.main(new String[0]);

		assertTrue("the program offers to define a location", answer("Define one now", JOptionPane.YES_OPTION, null));
		// With null text, the pane whose message is a JPanel matches; the first two text fields
		// collect meets are taken as name and folder.
		assertTrue("the create location dialog is shown", answer(null, JOptionPane.OK_OPTION, fields -> {
			fields.get(0).setText("Made at start");
			fields.get(1).setText(folder.getPath());
		}));
		ProjectLocation location = ProgramDriver.waitFor(() -> {
			for (ProjectLocation pl : ProjectLocationManager.getProjectLocations(true))
			{
				if ("Made at start".equals(pl.getName()))
				{
					return pl;
				}
			}
			return null;
		});
		assertNotNull("the location is defined", location);
		// The folder did not exist before, so its being a directory now shows the location made
		// it.
		assertTrue(folder.isDirectory());
		assertNotNull(ProgramDriver.waitFor(() -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing() ? Browser.getBrowserFrame() : null));

		// The cast fails with ClassCastException if the factory found for the project label is of
		// another type.
		NewWatershedFactory factory = (NewWatershedFactory) NewObjectFactoryList.getFactoryFor(Browser.getBrowser().getProjectLabel());
		NewWatershedPanel panel = ProgramDriver.waitFor(() -> (NewWatershedPanel) factory.createNewObjectPanel());
		// invokeLater is used because the click opens a modal chooser that would hold an
		// invokeAndWait; the test thread waits for the chooser instead.
		EventQueue.invokeLater(() -> ProgramDriver.find(panel, AbstractButton.class, "Add Maps").doClick());
		JFileChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class), Dialog.class);
		assertNotNull("the map chooser is shown", chooser);
		// Selecting and approving on the event thread hands the file to the panel's map list,
		// which is checked next.
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFiles(new File[] {map});
			chooser.approveSelection();
		});
		EventQueue.invokeAndWait(() -> {
			assertEquals(1, panel.getSelectedMapsList().size());
			panel.setSelectedName("Located");
			panel.setSelectedWatershedLocation(location);
			panel.setCoordinateReferenceSystem(new CoordinateReferenceSystem("WGS 84", "GEOGCS[\"WGS 84\"]"));
			ProgramDriver.find(panel, TimeZonePanel.class, null).setSelectedTimeZone(TimeZone.getTimeZone("US/Eastern"));
			// Queued inside the event-thread block, createObject runs only after this block ends,
			// so anything it shows cannot stall invokeAndWait.
			EventQueue.invokeLater(() -> factory.createObject(panel));
		});
		// Both conditions must hold; a Watershed whose map list is still empty keeps the wait
		// going.
		Watershed ws = ProgramDriver.waitFor(() -> Browser.getBrowserFrame().getCurrentProject() instanceof Watershed
				&& !((Watershed) Browser.getBrowserFrame().getCurrentProject()).getMaps().isEmpty() ? (Watershed) Browser.getBrowserFrame().getCurrentProject() : null);
		assertNotNull("the new watershed is open with its map", ws);
		File file = new File(ws.getProjectFile().getAbsolutePath());
		// The project file must sit in a folder named after the watershed in the location's
		// project directory, for example <location dir>/Located.
		assertEquals(new File(location.getProjectDirectory(), "Located"), file.getParentFile());
		Thread.sleep(3000);
		EventQueue.invokeAndWait(() -> {
			// Save, close and open each return a boolean that must be true, and they run as one
			// event-thread task in this order.
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file.getPath()));
			Watershed again = (Watershed) RTS.getBrowserFrame().getCurrentProject();
			assertEquals(1, again.getMaps().size());
			assertEquals(location.getName(), RTS.getBrowserFrame().getWatershedLocation().getName());
		});
	}

	/**
	 * Waits for the option pane whose message holds the text (with none, whose message is a panel),
	 * fills its fields and answers it; other option panes shown meanwhile, as the program's messages,
	 * are closed.
	 */
	private static boolean answer(String text, int value, java.util.function.Consumer<List<JTextField>> fill) throws Exception
	{
		// An AtomicBoolean because the lambda cannot assign a local, and the flag is set on the
		// event thread and read on the test thread.
		java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
		// Up to 240 passes with a 500 ms sleep each, about two minutes, ending early once a pane
		// is answered.
		for (int i = 0; i < 240 && !answered.get(); i++)
		{
			EventQueue.invokeAndWait(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows())
				{
					// Only showing dialogs are searched; a window where no JOptionPane is found
					// gives null and is skipped.
					JOptionPane p = w instanceof Dialog && w.isShowing() ? ProgramDriver.find(w, JOptionPane.class, null) : null;
					if (p == null)
					{
						continue;
					}
					// String.valueOf turns a null message into "null", so it only matches text
					// contained in that word.
					if (text == null ? p.getMessage() instanceof javax.swing.JPanel : String.valueOf(p.getMessage()).contains(text))
					{
						if (fill != null)
						{
							List<JTextField> fields = new java.util.ArrayList<>();
							collect(p, fields);
							fill.accept(fields);
						}
						// The value is queued after the fields are filled, so the pane closes with
						// the entered text; every matching pane in a pass is answered.
						EventQueue.invokeLater(() -> p.setValue(value));
						answered.set(true);
					}
					else
					{
						// Unmatched panes, such as start-up messages, are closed with
						// CLOSED_OPTION so they do not stay over the dialog being sought.
						EventQueue.invokeLater(() -> p.setValue(JOptionPane.CLOSED_OPTION));
					}
				}
			});
			Thread.sleep(500);
		}
		return answered.get();
	}

	/**
	 * Depth-first in getComponents order, which fixes the field indexes used by the caller; a
	 * JTextField's own children are not searched.
	 */
	private static void collect(java.awt.Container c, List<JTextField> fields)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JTextField)
			{
				fields.add((JTextField) child);
			}
			else if (child instanceof java.awt.Container)
			{
				collect((java.awt.Container) child, fields);
			}
		}
	}
}
