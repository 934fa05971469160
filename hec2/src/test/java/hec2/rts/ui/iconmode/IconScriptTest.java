/*
 * Checks that an icon script runs from the icon's popup menu on the Data Acquisition tab. A Python
 * file is written that writes its command-line arguments, joined by spaces, to script.out. A
 * ScriptInfo pointing at that file, with arguments icon=%name and a mode list of only this tab's
 * title, is added to the gage node. Run Report is then clicked on the event thread, while the test
 * thread polls for the output file and checks its text.
 */
package hec2.rts.ui.iconmode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;
import hec.script.ScriptInfo;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;
import hec2.rts.ui.DataAcqTab;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * With a new watershed open, gives an icon a script for the Data Acquisition tab and runs it from
 * the icon's popup menu; the script writes the icon's name it is given to a file.
 */
public class IconScriptTest
{
	@Test(timeout = 300_000)
	public void iconScriptRunsFromItsMenu() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Script");
		RtsFrame frame = RTS.getBrowserFrame();
		DataAcqTab tab = frame.getDataAcqTab();
		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(tab));
		ProgramDriver.addIconWithRecord(watershed, "Gage A", new File(watershed.getProjectDirectory(), "shared/obs.dss"), "/BASIN/GAGE A/FLOW//1HOUR/OBS/");
		File out = new File(watershed.getProjectDirectory(), "script.out");
		File py = new File(watershed.getProjectDirectory(), "report.py");
		// The output path goes into a raw Python string (r'...'), so backslashes in Windows paths
		// are not read as escapes.
		Files.write(py.toPath(), ("import sys\nf = open(r'" + out.getPath() + "', 'w')\nf.write(' '.join(sys.argv))\nf.close()\n").getBytes());
		IconGlyph glyph = ProgramDriver.iconGlyph(tab, "Gage A");
		assertNotNull(glyph);
		IconNode node = glyph.getIconLocationSet().findNode("Gage A");
		ScriptInfo script = new ScriptInfo();
		script.displayName = "Report";
		script.script = py.getPath();
		script.arguments = "icon=%name";
		script.modeNames = new String[] {tab.getTabTitle()};
		node.getScriptInfoList().add(script);

		// Posted with invokeLater so the test thread is free to poll for the output while the
		// click is handled. If no item matches, nothing is clicked, and the failure shows up as a
		// null from the poll below.
		EventQueue.invokeLater(() -> {
			JPopupMenu menu = glyph.getMode().createPopupMenu(glyph, node);
			for (Component c : menu.getComponents())
			{
				if (c instanceof JMenuItem && "Run Report".equals(((JMenuItem) c).getText()))
				{
					((JMenuItem) c).doClick();
				}
			}
		});
		// Returns null until the file exists, and also when reading it throws, so waitFor keeps
		// polling.
		String written = ProgramDriver.waitFor(() -> {
			try
			{
				return out.isFile() ? new String(Files.readAllBytes(out.toPath())) : null;
			}
			catch (java.io.IOException e)
			{
				return null;
			}
		});
		assertNotNull("the script ran", written);
		// The written text is the failure message. It must contain both icon=Report and script=
		// followed by the Python file's path.
		assertTrue(written, written.contains("icon=Report") && written.contains("script=" + py.getPath()));
	}
}
