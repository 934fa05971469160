/*
 * Starts a watershed with the river plug-in pointed at the stub bin folder, and waits until that
 * plug-in is registered. It then reads the program toolbar's action names and the Models import
 * menu's item texts on the event thread. It fills a plug-in info page for the watershed and polls
 * its table until there is a row for every loaded plug-in. It finally writes a launcher script
 * into a temporary folder, sets that folder in Install Information, and starts the server to see
 * the script run.
 */
package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec2.plugin.ClientServerPlugin;
import hec2.plugin.editors.InstallLocationEditor;
import hec2.rts.factories.PluginInfoPageFactory;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.RmaJTable;

/**
 * The model plug-ins load at the start, each with a button on the program toolbar and, when it
 * imports, an entry in the Models import menu; the plug-in info page lists them with the river
 * model's server up. Setup > Install Information lists the river plug-in with the folder its
 * server starts from, and the server's next start takes its launcher from a folder set there.
 */
public class PluginInfoPageTest
{
	@Test(timeout = 300_000)
	public void pluginsShowOnTheToolbarAndTheInfoPage() throws Exception
	{
		// The canonical stub path set here is also the folder that Install Information is expected
		// to list later.
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		Watershed watershed = ProgramDriver.startWithWatershed("InfoShed");
		assertNotNull("the river model's server is up", ProgramDriver.waitFor(() -> RtsPluginManager.getPlugin("RAS")));

		List<String> buttons = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			for (Component c : RTS.getBrowserFrame().getProgramToolbar().getComponents())
			{
				// Only buttons that carry an Action count, named by its NAME value; other toolbar
				// components are skipped.
				Action a = c instanceof AbstractButton ? ((AbstractButton) c).getAction() : null;
				if (a != null)
				{
					buttons.add(String.valueOf(a.getValue(Action.NAME)));
				}
			}
		});
		assertTrue(buttons.toString(), buttons.containsAll(List.of("Hms", "RAS", "ResSim")));
		List<String> imports = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			JMenu menu = RTS.getBrowserFrame().getModelImportMenu();
			// The null check covers a frame that has no import menu, which leaves the list empty.
			for (int i = 0; menu != null && i < menu.getItemCount(); i++)
			{
				// Items that are not menu items, such as separators, are recorded as null so the
				// list keeps the menu's positions.
				imports.add(menu.getItem(i) == null ? null : menu.getItem(i).getText());
			}
		});
		assertTrue("importable plug-ins are in the Models import menu: " + imports, imports.containsAll(List.of("ResSim", "MFP")));

		PluginInfoPage page = (PluginInfoPage) new PluginInfoPageFactory().createPropertyPage(null);
		EventQueue.invokeAndWait(() -> page.fillPanel(watershed));
		RmaJTable table = PluginInfoPage.getPluginTable(page);
		Map<String, String> status = ProgramDriver.waitFor(() -> {
			// Null until the table has a row for every loaded plug-in, so a table that is still
			// filling is never read.
			if (table.getNumRows() < RtsPluginManager.getPlugins().size())
			{
				return null;
			}
			Map<String, String> rows = new TreeMap<>();
			for (int row = 0; row < table.getNumRows(); row++)
			{
				// Column 0 is the key and columns 3 and 4 are joined by a slash, for example RAS
				// gives true/Up and Hms gives false/N/A.
				rows.put(String.valueOf(table.getCell(row, 0)), table.getCell(row, 3) + "/" + table.getCell(row, 4));
			}
			return rows;
		});
		assertNotNull("the page lists the plug-ins", status);
		assertEquals(status.toString(), "true/Up", status.get("RAS"));
		assertEquals(status.toString(), "false/N/A", status.get("Hms"));

		File folder = Files.createTempDirectory("ras").toFile();
		File started = new File(folder, "started");
		File launcher = new File(folder, "javaServer.exe");
		// The script touches the started file and then execs the stub server with the same
		// arguments, so running it leaves a file as proof.
		Files.writeString(launcher.toPath(), "#!/bin/sh\ntouch '" + started + "'\nexec '"
				+ new File("../stubs/bin", "javaServer.exe").getCanonicalPath() + "' \"$@\"\n");
		assertTrue(launcher.setExecutable(true));
		String checkout = new File("../stubs/bin").getCanonicalPath();
		ProgramDriver.clickMenu("Setup", "Install Information");
		InstallLocationEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(InstallLocationEditor.class), InstallLocationEditor.class);
		assertNotNull("the install information is shown", editor);
		EventQueue.invokeAndWait(() -> {
			JTable rows = ProgramDriver.find(editor, JTable.class, null);
			assertEquals(1, rows.getRowCount());
			assertEquals("RAS", rows.getValueAt(0, 0));
			assertEquals(checkout, rows.getValueAt(0, 1));
			// Replaces the folder cell with the temporary folder before OK commits the editor.
			rows.setValueAt(folder.getPath(), 0, 1);
			ProgramDriver.find(editor, AbstractButton.class, "OK").doClick();
		});
		assertTrue(((ClientServerPlugin) RtsPluginManager.getPlugin("RAS")).startServer());
		assertTrue("the server's next start runs the launcher in the folder set", started.isFile());
	}
}
