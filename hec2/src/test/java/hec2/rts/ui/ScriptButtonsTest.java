/*
 * Writes a small Python script into the new watershed, adds it through the Forecast tab's
 * script-buttons dialog, saves, then clicks the script's button and reads back the file the script
 * wrote. The script is on disk before the dialog opens, where the dialog's table lists the scripts
 * to add. The save comes before the click, so the kept list is checked first.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.gui.MoverDialog2;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.RmaJObjectButton;

/**
 * Adds a watershed script to the Forecast tab's script buttons through the panel's edit dialog,
 * finds it kept in the watershed's script list, and runs it with its button.
 */
public class ScriptButtonsTest
{
	@Test(timeout = 300_000)
	public void scriptAddedAsTabButtonRunsFromIt() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		File out = new File(ws.getProjectDirectory(), "note.txt");
		File script = new File(ws.getProjectDirectory(), "scripts/note.py");
		script.getParentFile().mkdirs();
		// The r'' raw string keeps backslashes in the path literal; the script writes the
		// watershed's name, so with Shed the file holds exactly Shed.
		Files.write(script.toPath(), ("from hec2.rts.script import RTS\nopen(r'" + out.getPath() + "', 'w').write(RTS.getWatershed().getName())\n").getBytes("UTF-8"));

		ScriptsJPanel panel = ProgramDriver.find(RTS.getBrowserFrame().getForecastTab(), ScriptsJPanel.class, null);
		// invokeLater, since the dialog is awaited from the test thread below.
		EventQueue.invokeLater(panel::editScriptsAction);
		MoverDialog2 mover = ProgramDriver.waitFor(() -> ProgramDriver.showing(MoverDialog2.class), MoverDialog2.class);
		assertNotNull("the script buttons dialog is shown", mover);
		EventQueue.invokeAndWait(() -> {
			// Selecting every row lets Add >> move all listed scripts at once.
			ProgramDriver.find(mover, JTable.class, null).selectAll();
			ProgramDriver.find(mover, AbstractButton.class, "Add >>").doClick();
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(mover, AbstractButton.class, "OK").doClick());
		RmaJObjectButton button = ProgramDriver.waitFor(() -> ProgramDriver.find(panel, RmaJObjectButton.class, null));
		assertNotNull("the script has its button", button);
		assertEquals("note", button.getText());

		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().saveProjectAction());
		String kept = new String(Files.readAllBytes(new File(ws.getProjectDirectory(), "cavi/watershedScripts.xml").toPath()), "UTF-8");
		assertTrue(kept, kept.contains("note.py"));

		EventQueue.invokeAndWait(button::doClick);
		assertTrue("the script ran", out.isFile());
		assertEquals("Shed", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}
}
