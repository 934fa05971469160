package hec2.rts.plugins.java.impl.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec2.rts.editors.PluginInfoPage;
import hec2.rts.factories.PluginInfoPageFactory;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import rma.swing.RmaJTable;

/**
 * The river model's entry of the Models import menu takes a river project chosen in a file chooser
 * into the watershed's ras folder under the watershed's name, where its plan is found as an
 * alternative; the plug-in info page then shows the river program's version and open project.
 */
public class RasImportTest
{
	@Test(timeout = 300_000)
	public void projectIsImportedIntoTheWatershed() throws Exception
	{
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		Watershed watershed = ProgramDriver.startWithWatershed("ImpShed");
		RasPluginClient ras = ProgramDriver.waitFor(() -> (RasPluginClient) RtsPluginManager.getPlugin("RAS"));
		File src = Files.createTempDirectory("upper").toFile();
		ProgramDriver.writeRiverProject(src, "Upper", "Reach=Creek,Main\nXS=Creek,Main,100\nPoint=0,0\n");

		// its server registers after the new watershed is open: its import entry is enabled as a watershed opens
		String file = watershed.getProjectFile().getAbsolutePath();
		AtomicReference<JMenuItem> item = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
			JMenu menu = RTS.getBrowserFrame().getModelImportMenu();
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				item.set("RAS".equals(menu.getItem(i).getText()) ? menu.getItem(i) : item.get());
			}
		});
		assertNotNull("the river model is in the Models import menu", item.get());
		EventQueue.invokeLater(item.get()::doClick);
		JFileChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class), Dialog.class);
		assertNotNull("a file chooser asks for the project", chooser);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(src, "Upper.prj"));
			chooser.approveSelection();
		});
		File plan = new File(watershed.getProjectDirectory(), "ras/ImpShed.p01");
		assertNotNull("the project's files are copied", ProgramDriver.waitFor(() -> plan.isFile() ? plan : null));
		assertEquals("Routing", ras.getModelAlternatives(null).get(0).getName());

		PluginInfoPage page = (PluginInfoPage) new PluginInfoPageFactory().createPropertyPage(null);
		EventQueue.invokeAndWait(() -> page.fillPanel(watershed));
		String row = ProgramDriver.waitFor(() -> {
			RmaJTable table = ProgramDriver.find(page, RmaJTable.class, null);
			for (int r = 0; r < table.getNumRows(); r++)
			{
				if ("RAS".equals(String.valueOf(table.getCell(r, 0))))
				{
					return table.getCell(r, 1) + " " + table.getCell(r, 2);
				}
			}
			return null;
		});
		assertTrue(row, row.startsWith("5.0.0 ") && row.endsWith("ImpShed.prj"));
	}
}
