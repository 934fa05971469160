/*
 * Drives the running program through one team upload. A watershed is started, a copy of its
 * project file is placed in a temporary master folder, and the watershed is marked shared on the
 * local network with that folder as its master. A run and a forecast holding a notes file are then
 * made. The forecast run is selected in the forecast tree and handed to the teaming tab, whose
 * upload is clicked and answered with a comment. The test passes once the notes file appears under
 * the master root with its text unchanged.
 */
package hec2.rts.plugins.teaming.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.editors.EnterTextDlg;
import hec2.rts.model.Forecast;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.ui.tree.ForecastRunTreeNode;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * In a team watershed the forecast tab's teaming tab shows a forecast that was never uploaded,
 * and uploads it with the user's comments into the master forecast folder.
 */
public class ForecastTeamingTabTest
{
	@Test(timeout = 300_000)
	public void uploadsAForecastToTheMaster() throws Exception
	{
		Watershed shed = ProgramDriver.startWithWatershed("Shed");
		File masterRoot = Files.createTempDirectory("team").toFile();
		File master = new File(masterRoot, "watershed/Shed");
		// The copy below needs its parent folder to exist, so the nested master folder is made
		// first.
		master.mkdirs();
		// The team's master holds a copy of the watershed.
		Files.copy(new File(shed.getProjectFile().getPath()).toPath(), new File(master, "Shed.wtrshd").toPath());
		// invokeAndWait returns only after the options are set on the event thread, so they are in
		// place before the run and forecast are added.
		EventQueue.invokeAndWait(() -> {
			SharedWatershedOptions options = new SharedWatershedOptions();
			options.setShared(true);
			options.setSharedLocation(SharedLocation.LocalNetwork);
			options.setMasterWkspPath(master.getPath());
			shed.setSharedWatershedOptions(options);
		});
		ProgramDriver.addRun(shed, "Run A");
		Forecast forecast = ProgramDriver.newForecast("Flood", "team");
		Files.writeString(new File(forecast.getForecastDirectory(), "notes.txt").toPath(), "forecast notes");

		ForecastTeamingTab tab = ForecastTeamingTab.getTab();
		JTree tree = RTS.getBrowserFrame().getForecastTab().getModelsPanel().getForecastTree();
		assertNotNull("the forecast run is selected", ProgramDriver.waitFor(() -> {
			// getRowCount is read again on each pass, so rows revealed by expandRow are walked in
			// the same loop; the first forecast run row is selected and handed to the tab.
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				tree.expandRow(r);
				if (tree.getPathForRow(r).getLastPathComponent() instanceof ForecastRunTreeNode)
				{
					tree.setSelectionRow(r);
					tab.modelTreeSelected(tree.getPathForRow(r));
					return tree;
				}
			}
			return null;
		}));
		assertNotNull("the forecast was never uploaded", ProgramDriver.waitFor(() -> findText(tab, "Never Uploaded")));
		// The click is queued with invokeLater so this thread stays free to find the comment
		// dialog the click opens.
		EventQueue.invokeLater(() -> ProgramDriver.find(tab, AbstractButton.class, "Upload Folder").doClick());
		EnterTextDlg comments = ProgramDriver.waitFor(() -> ProgramDriver.showing(EnterTextDlg.class), EnterTextDlg.class);
		assertNotNull("comments are asked for", comments);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(comments, JTextComponent.class, null).setText("first run"));
		EventQueue.invokeLater(() -> ProgramDriver.find(comments, AbstractButton.class, "OK").doClick());
		// The upload is expected at forecast/<forecast>/<watershed> under the master root, here
		// forecast/Flood/Shed.
		File uploaded = new File(masterRoot, "forecast/Flood/Shed/notes.txt");
		assertNotNull("the forecast reaches the master", ProgramDriver.waitFor(() -> uploaded.isFile() ? uploaded : null));
		assertEquals("forecast notes", Files.readString(uploaded.toPath()));
	}

	/** The label of the text in the container. */
	private static JLabel findText(java.awt.Container c, String text)
	{
		// Each child is checked, then its own subtree, before the next sibling; the match is
		// exact, and null means no label matched.
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JLabel && text.equals(((JLabel) child).getText()))
			{
				return (JLabel) child;
			}
			JLabel found = child instanceof java.awt.Container ? findText((java.awt.Container) child, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
