/*
 * Writes a minimal hydrologic project with one basin model and one met model and opens it. It then
 * builds an older watershed in a temporary folder, a workspace file with an mfp folder beside it
 * holding one alternative file, and imports it with the Cavi3x version. Checks that the file lands
 * in the open watershed's mfp folder and that the plug-in lists exactly that alternative with its
 * description. Finally it selects the MFP row in the Watershed Setup tree, right-clicks the one
 * content row and clicks Edit Alternative, waiting until the editor shows.
 */
package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.ui.ContentTree;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;

import hec2.model.CaviVersion;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.ui.MfpAlternativeEditor;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * The meteorological alternatives of an older watershed (its mfp folder beside its workspace
 * file) are imported into the open watershed's mfp folder and listed by the plug-in; in the
 * Watershed Setup tree the alternative's popup opens its editor.
 */
public class MfpImportTest
{
	@Test(timeout = 300_000)
	public void alternativesOfAnOlderWatershedAreImported() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("ImpShed");
		File project = new File(watershed.getProjectDirectory(), "hms/ImpShed.xml");
		project.getParentFile().mkdirs();
		// The names Basin and Met are the ones the older alternative refers to.
		Files.writeString(project.toPath(), "<HmsProject name=\"ImpShed\"><BasinModel name=\"Basin\"/><MetModel name=\"Met\"/></HmsProject>");
		assertTrue(((HmsRtsAdapter) RtsPluginManager.getPlugin("Hms")).openProject(watershed));
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");

		// The older watershed lives in a temporary folder outside the open watershed.
		File old = Files.createTempDirectory("older").toFile();
		File oldMfp = new File(old, "mfp");
		oldMfp.mkdirs();
		// The workspace file sits beside the mfp folder; importWatershed is given this file.
		Files.writeString(new File(old, "OldShed.wksp").toPath(), "name=OldShed\n");
		Files.writeString(new File(oldMfp, "Flood.mfpalt").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MfpAlternative Name=\"Flood\"><Name>Flood</Name>"
				+ "<Description>from the older watershed</Description><BasinModelName>Basin</BasinModelName><MetModelName>Met</MetModelName>"
				+ "<PrecipZoneConfigurationName>Zones</PrecipZoneConfigurationName></MfpAlternative>\n");

		assertTrue("the import succeeds", mfp.importWatershed(watershed, new File(old, "OldShed.wksp"), CaviVersion.Cavi3x));
		assertTrue(new File(watershed.getProjectDirectory(), "mfp/Flood.mfpalt").isFile());
		List<ModelAlternative> alts = mfp.getModelAlternatives(null);
		// List equality, so any further alternative, or another name, fails the check.
		assertEquals(List.of("Flood"), alts.stream().map(ModelAlternative::getName).collect(Collectors.toList()));
		assertEquals("from the older watershed", alts.get(0).getDescription());

		// its node in the Watershed Setup tree gives the alternative's popup, whose Edit opens it
		ProjectTab setup = RTS.getBrowserFrame().getWatershedTab();
		ProjectTree tree = setup.getProjectTree();
		EventQueue.invokeAndWait(() -> {
			// getRowCount is read again on each pass, so rows that appear after expandRow are
			// visited too.
			for (int row = 0; row < tree.getRowCount(); row++)
			{
				tree.expandRow(row);
				if ("MFP".equals(tree.getPathForRow(row).getLastPathComponent().toString()))
				{
					tree.setSelectionRow(row);
				}
			}
		});
		ContentTree content = setup.getContentTree();
		// Waits until the content tree has rows, then expects exactly one.
		assertEquals(1, (int) ProgramDriver.waitFor(() -> content.getRowCount() > 0 ? content.getRowCount() : null));
		EventQueue.invokeAndWait(() -> {
			Rectangle r = content.getRowBounds(0);
			// A right-button click inside row 0's bounds, 5 pixels in from its corner, with the
			// popup-trigger flag false.
			content.dispatchEvent(new MouseEvent(content, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
		});
		JPopupMenu menu = ProgramDriver.waitFor(() -> ProgramDriver.showing(JPopupMenu.class), JPopupMenu.class);
		assertNotNull("the alternative's popup is shown", menu);
		JMenuItem edit = ProgramDriver.find(menu, JMenuItem.class, "Edit Alternative");
		// Clicked later on the event thread so the test can wait for the editor it opens.
		EventQueue.invokeLater(edit::doClick);
		MfpAlternativeEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(MfpAlternativeEditor.class), MfpAlternativeEditor.class);
		assertNotNull("Edit opens the alternative's editor", editor);
	}
}
