/*
 * Writes a one-alternative project to a temporary folder and finds the Hms entry of the Models
 * import menu on the event thread. It picks that project in the file chooser the entry opens, then
 * polls until the project file appears in the watershed's hms folder and the adapter lists Base.
 */
package hec2.rts.plugins.java.impl.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import client.RTS;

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

/**
 * The hydrologic model's entry of the Models import menu has the hydrologic program ask for a
 * project, which it copies into the watershed's hms folder and opens: its alternatives are then
 * offered to the watershed.
 */
public class HmsImportTest
{
	@Test(timeout = 300_000)
	public void projectIsImportedIntoTheWatershed() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("HmsImpShed");
		HmsRtsAdapter hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		File src = Files.createTempDirectory("upper").toFile();
		Files.writeString(new File(src, "Upper.xml").toPath(), "<HmsProject name=\"Upper\"><Alternative name=\"Base\">"
				+ "<Subbasin name=\"Upper\" area=\"2\"/></Alternative></HmsProject>");

		AtomicReference<JMenuItem> item = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			JMenu menu = RTS.getBrowserFrame().getModelImportMenu();
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				// Keeps the last item whose text is Hms; every other item leaves the reference as
				// it was.
				item.set("Hms".equals(menu.getItem(i).getText()) ? menu.getItem(i) : item.get());
			}
		});
		assertNotNull("the hydrologic model is in the Models import menu", item.get());
		// invokeLater leaves this thread free to find and answer the chooser that the click opens,
		// where invokeAndWait would wait on the click itself.
		EventQueue.invokeLater(item.get()::doClick);
		JFileChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class), Dialog.class);
		assertNotNull("the hydrologic program asks for the project", chooser);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(src, "Upper.xml"));
			chooser.approveSelection();
		});
		File copied = new File(watershed.getProjectDirectory(), "hms/Upper.xml");
		assertNotNull("the project is copied", ProgramDriver.waitFor(() -> copied.isFile() ? copied : null));
		// Polls until the adapter lists at least one alternative, then takes the name of the
		// first.
		assertEquals("Base", ProgramDriver.waitFor(() -> hms.getModelAlternatives(null).isEmpty() ? null : hms.getModelAlternatives(null)).get(0).getName());
	}
}
