/*
 * Checks that a script runs from the scripts window. A watershed is started, a one-line script
 * that writes hello into ran.txt is saved, and the scripts window is opened. Its tree must show
 * exactly two rows, and the double-clicked script must have written the file.
 */
package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import hec2.rts.action.ScriptsWindowAction;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTree;

import org.junit.Test;

/**
 * The scripts window lists the watershed's scripts and runs the one double-clicked.
 */
public class ScriptsWindowTest
{
	@Test(timeout = 300_000)
	public void doubleClickedScriptRuns() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		File out = new File(ws.getProjectDirectory(), "ran.txt");
		File script = new File(ws.getProjectDirectory(), "scripts/hello.py");
		script.getParentFile().mkdirs();
		Files.write(script.toPath(), ("open(r'" + out.getPath() + "', 'w').write('hello')\n").getBytes("UTF-8"));

		EventQueue.invokeLater(() -> new ScriptsWindowAction().actionPerformed(null));
		RtsScriptsWindow window = ProgramDriver.waitFor(() -> ProgramDriver.showing(RtsScriptsWindow.class));
		assertNotNull("the scripts window is shown", window);
		EventQueue.invokeAndWait(() -> {
			JTree tree = ProgramDriver.find(window, JTree.class, null);
			// Row 0 is the watershed folder and row 1 its only script.
			assertEquals("the watershed folder and its script", 2, tree.getRowCount());
			assertEquals("hello.py", tree.getPathForRow(1).getLastPathComponent().toString());
			tree.setSelectionRow(1);
			java.awt.Rectangle at = tree.getRowBounds(1);
			// A single MOUSE_CLICKED event with a click count of 2 stands for the double click;
			// the row is selected first.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x + 2, at.y + 2, 2, false, MouseEvent.BUTTON1));
		});
		// The file is read without polling, so the script must have run by the time the click's
		// dispatch returns.
		assertEquals("hello", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}
}
