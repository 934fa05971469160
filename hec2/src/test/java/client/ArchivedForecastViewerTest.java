/*
 * Each step drives the running program through ProgramDriver: it starts with a fresh watershed and
 * a saved run, archives a new forecast, then works the viewer's window from this test thread and
 * checks it inside event-thread tasks. The collect helper walks the viewer's component tree to
 * gather what its text fields show.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.swing.RmaFileChooserField;

import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Archives a forecast in the program, then starts the archived forecast viewer from its own main
 * (Tools > Applications offers it), chooses the watershed's archive folder, finds the archive
 * listed and its archive information shown when it is selected; Close closes the viewer.
 */
public class ArchivedForecastViewerTest
{
	@Test(timeout = 300_000)
	public void viewerListsTheArchiveAndShowsItsInformation() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		assertNotNull(ProgramDriver.newForecast("Fc One", ""));
		RTS.getBrowserFrame().getForecastTab().archiveForecastAction("for the viewer", true, true);
		File archives = new File(ws.getProjectDirectory(), "archive");

		ArchivedForecastViewer.main(new String[0]);
		// No dialog types are kept here, so while polling, waitFor confirms or closes any modal
		// dialog that shows up before the viewer.
		ArchivedForecastViewer viewer = ProgramDriver.waitFor(() -> ProgramDriver.showing(ArchivedForecastViewer.class));
		assertNotNull("the viewer is shown", viewer);
		RmaFileChooserField folder = ProgramDriver.find(viewer, RmaFileChooserField.class, null);
		// Queued with invokeLater so this thread stays free to find and approve the file chooser
		// while it is shown.
		EventQueue.invokeLater(folder::displayFileChooserDialog);
		ProgramDriver.chooseFile(archives, JFileChooser.class);
		JList list = ProgramDriver.find(viewer, JList.class, null);
		// Yields the list only once it holds exactly one entry; after two minutes waitFor gives
		// null and the assertion fails.
		assertNotNull("the archive is listed", ProgramDriver.waitFor(() -> list.getModel().getSize() == 1 ? list : null));
		// The fields are read in the same event-thread task, right after setSelectedIndex, so the
		// information must be filled in during the selection itself.
		EventQueue.invokeAndWait(() -> {
			assertTrue(list.getModel().getElementAt(0).toString(), list.getModel().getElementAt(0).toString().endsWith(".zip"));
			list.setSelectedIndex(0);
			List<String> shown = new ArrayList<>();
			collect(viewer.getContentPane(), shown);
			assertTrue(shown.toString(), shown.contains("Fc One"));
			assertTrue(shown.toString(), shown.contains("for the viewer"));
		});
		EventQueue.invokeAndWait(() -> ProgramDriver.find(viewer, rma.swing.ButtonCmdPanel.class, null).doClick(rma.swing.ButtonCmdPanel.CLOSE_BUTTON));
		// A window that is only hidden stays displayable, so this expects Close to dispose the
		// viewer.
		assertTrue("the viewer is closed", !viewer.isDisplayable());
		// With a text given, find matches only buttons with exactly that text; menu items are
		// buttons.
		assertNotNull("Tools > Applications offers the viewer", ProgramDriver.find(RTS.getBrowserFrame().getSystemSubmenu("AppLauncher").getPopupMenu(), javax.swing.JMenuItem.class, "Archived Forecast Viewer"));
	}

	/**
	 * Depth-first: it takes the text of JTextField and JTextArea children and also descends into
	 * them, since every Swing component is a Container.
	 */
	private static void collect(java.awt.Container c, List<String> texts)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextField || child instanceof javax.swing.JTextArea)
			{
				texts.add(((javax.swing.text.JTextComponent) child).getText());
			}
			if (child instanceof java.awt.Container)
			{
				collect((java.awt.Container) child, texts);
			}
		}
	}
}
