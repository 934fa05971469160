/*
 * A setup step writes a one-alternative project into the hms folder and reopens the watershed file
 * so the project is read. Both tests share the reopened watershed. The first test ticks the
 * checkbox on the Hydrologic Model tab of Options and confirms with OK. It then checks the
 * adapter's debug flag, the HmsPlugin preference and a logged call. The second opens Coordinate
 * Information from the Hms submenu of Models, enters a WKT text and expects it in the hms folder's
 * .prj file.
 */
package hec2.rts.plugins.java.impl.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hydrologic model plug-in's page of the Options dialog turns on the log of its calls to the
 * model program, and its coordinate system editor (Models menu) keeps the system of the model's
 * elements in the watershed's hms folder.
 */
public class HmsPluginPagesTest
{
	/**
	 * Shared by both tests and set only in the setup step, so the tests can run in either order.
	 */
	private static Watershed watershed;
	private static HmsRtsAdapter hms;

	@BeforeClass
	public static void startWithAnHmsProject() throws Exception
	{
		watershed = ProgramDriver.startWithWatershed("HmsPages");
		hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		File project = new File(watershed.getProjectDirectory(), "hms/HmsPages.xml");
		project.getParentFile().mkdirs();
		Files.writeString(project.toPath(), "<HmsProject name=\"HmsPages\"><Alternative name=\"Base\"><Subbasin name=\"Upper\"/></Alternative></HmsProject>");
		String file = watershed.getProjectFile().getAbsolutePath();
		// The assertion runs inside the event-thread call, and a false result from projectOpen
		// fails the setup.
		EventQueue.invokeAndWait(() -> assertTrue(RTS.getBrowserFrame().projectOpen(file)));
		// The tests go on with the project that is now current, not the object startWithWatershed
		// returned.
		watershed = (Watershed) RTS.getBrowserFrame().getCurrentProject();
	}

	@Test(timeout = 300_000)
	public void optionsPageTurnsOnTheLogOfCalls() throws Exception
	{
		ProgramDriver.clickMenu("Tools", "Options...");
		// The Options dialog is found as an option pane whose message is a JTabbedPane.
		JTabbedPane tabs = ProgramDriver.waitFor(() -> ProgramDriver.optionPaneMessage(JTabbedPane.class), Dialog.class);
		assertNotNull("the Options dialog is shown", tabs);
		// Ticks the first JCheckBox found on the Hydrologic Model tab.
		EventQueue.invokeAndWait(() -> ProgramDriver.find((java.awt.Container) tabs.getComponentAt(tabs.indexOfTab("Hydrologic Model")), JCheckBox.class, null).setSelected(true));
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);
		assertTrue(hms.isDebugOn());
		assertTrue("kept in the preferences", RTS.getBrowserFrame().getPreferences().getNode("HmsPlugin").getBoolean("debug", false));
		// Any adapter call made after debug is on should be logged; the result is not used.
		hms.getModelAlternatives(null);
		assertTrue("the calls are in the plug-in's log", Files.readString(new File(hms.getLogfile()).toPath()).contains("Call(HMS):"));
	}

	@Test(timeout = 300_000)
	public void coordinateSystemEditorKeepsTheSystem() throws Exception
	{
		AtomicReference<JMenuItem> item = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			JMenu models = RTS.getBrowserFrame().getTopMenu("Models");
			for (int i = 0; i < models.getItemCount(); i++)
			{
				if (models.getItem(i) instanceof JMenu && "Hms".equals(models.getItem(i).getText()))
				{
					item.set(ProgramDriver.find(((JMenu) models.getItem(i)).getPopupMenu(), JMenuItem.class, "Coordinate Information"));
				}
			}
		});
		assertNotNull("the plug-in's menu holds its coordinate system editor", item.get());
		EventQueue.invokeLater(item.get()::doClick);
		// The editor is recognised as an option pane whose message is a JScrollPane holding the
		// text area.
		JScrollPane editor = ProgramDriver.waitFor(() -> ProgramDriver.optionPaneMessage(JScrollPane.class), Dialog.class);
		assertNotNull("the editor is shown", editor);
		String wkt = "PROJCS[\"UTM 10N\",GEOGCS[\"WGS 84\"],PROJECTION[\"Transverse_Mercator\"]]";
		EventQueue.invokeAndWait(() -> ProgramDriver.find(editor, JTextArea.class, null).setText(wkt));
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);
		File prj = new File(watershed.getProjectDirectory(), "hms/HmsInCaviCRS.prj");
		// If the file never appears, waitFor yields null and the WKT is compared with null,
		// failing the test; trim drops trailing whitespace the file may end with.
		assertEquals(wkt, ProgramDriver.waitFor(() -> prj.isFile() ? prj : null) == null ? null : Files.readString(prj.toPath()).trim());
	}
}
