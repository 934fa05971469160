package hec2.rts.plugins.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.factories.NewObjectFactoryList;

import client.ProgramDriver;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.model.Watershed;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Writes an older watershed (its workspace file naming a shown map, a record file and a
 * hydrologic model project), and imports it into a new watershed through the Watershed menu's
 * import dialog (titled for the import, with its Import button): the map, the record file and the
 * model project are taken over and each plug-in row ends with its status. A new watershed
 * importing an older one of a US offset takes that US time zone; one naming no file imports none.
 */
public class ImportWatershedTest
{
	@Test(timeout = 300_000)
	public void olderWatershedIsImported() throws Exception
	{
		System.setProperty("Has2_1Importer", "true");
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		Watershed ws = ProgramDriver.startWithWatershed("Importing");
		ProgramDriver.waitFor(() -> hec2.rts.plugin.RtsPluginManager.getPlugin("RAS"));
		File old = Files.createTempDirectory("older").toFile();
		File wksp = new File(old, "Old.wksp");
		Files.writeString(wksp.toPath(), String.join("\n", "Workspace=Old", "GmtOffset=-8", "MapBegin", "Path=rivers.shp", "Shown=true", "MapEnd",
				"MapBegin", "Path=roads.shp", "Shown=false", "MapEnd", ""));
		Files.writeString(new File(old, "rivers.shp").toPath(), "map");
		new File(old, "shared").mkdirs();
		Files.writeString(new File(old, "shared/gages.dss").toPath(), "records");
		new File(old, "hms").mkdirs();
		Files.writeString(new File(old, "hms/Old.hms").toPath(), "Project: Old\nEnd:\n");
		new File(old, "ras").mkdirs();
		Files.writeString(new File(old, "ras/Old.prj").toPath(), "Proj Title=Old\nPlan File=p01\n");
		Files.writeString(new File(old, "ras/Old.p01").toPath(), "Plan Title=Routing\n");

		List<String> rows = importOlderWatershed(wksp);
		assertEquals(1, ws.getMaps().size());
		assertEquals(-8, ws.getGmtOffset());
		assertTrue(new File(ws.getProjectDirectory(), "shared/gages.dss").isFile());
		assertTrue(new File(ws.getProjectDirectory(), "hms/Old.hms").isFile());
		assertTrue("the river project is taken over", new File(ws.getProjectDirectory(), "ras/Importing.p01").isFile());
		assertTrue(rows.toString(), rows.contains("RAS=success") && rows.contains("Hms=success") && rows.contains("Time Series=success") && rows.contains("Maps=success"));

		// a new watershed importing an older one of a US offset takes its US time zone
		File east = new File(old, "East.wksp");
		Files.writeString(east.toPath(), "Workspace=East\nGmtOffset=-5\n");
		NewWatershedFactory factory = (NewWatershedFactory) NewObjectFactoryList.getFactoryFor(Browser.getBrowser().getProjectLabel());
		EventQueue.invokeAndWait(() -> {
			NewWatershedPanel panel = (NewWatershedPanel) factory.createNewObjectPanel();
			ProgramDriver.find(ProgramDriver.find(panel, NewWatershedPanel.WatershedOptionsPanel.NewWatershedImportFieldPanel.class, null), JTextField.class, null).setText(east.getPath());
			assertEquals("US/Eastern", panel.getTimeZone().getID());
			assertTrue(panel.importingFromWatershed());
			ProgramDriver.find(ProgramDriver.find(panel, NewWatershedPanel.WatershedOptionsPanel.NewWatershedImportFieldPanel.class, null), JTextField.class, null).setText(new File(old, "Missing.wksp").getPath());
			assertFalse("a path naming no file is not imported", panel.importingFromWatershed());
		});
	}

	/**
	 * Imports the older watershed through the Watershed menu's import dialog, confirms it and
	 * waits for its end; returns its rows as "plug-in=status".
	 */
	static List<String> importOlderWatershed(File wksp) throws Exception
	{
		ProgramDriver.clickMenu("Watershed", "Import Older Watershed...");
		ImportCwms2xDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ImportCwms2xDialog.class), Dialog.class);
		assertNotNull("the import dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> {
			assertTrue("it has its Import button", dlg._importButton.isShowing());
			assertEquals(ImporterI18n.getI18n("ImportDialog.Title").getText(), dlg.getTitle());
		});
		java.lang.reflect.Field field = ImportCwms2xDialog.class.getDeclaredField("_watershedFileFld");
		field.setAccessible(true);
		EventQueue.invokeAndWait(() -> {
			try
			{
				((com.rma.swing.RmaFileChooserField) field.get(dlg)).setText(wksp.getPath());
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		});
		EventQueue.invokeLater(() -> dlg._importButton.doClick());
		JOptionPane confirm = ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), Dialog.class);
		EventQueue.invokeLater(() -> confirm.setValue(JOptionPane.YES_OPTION));
		assertNotNull("the import ends", ProgramDriver.waitFor(() -> dlg._progressText.getText().contains("Import finished") ? Boolean.TRUE : null));
		List<String> rows = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			for (int r = 0; r < dlg._progressTable.getRowCount(); r++)
			{
				rows.add(dlg._progressTable.getValueAt(r, 1) + "=" + dlg._progressTable.getValueAt(r, 0));
			}
		});
		return rows;
	}
}
