package hec2.rts.plugin.reachJunctionMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.map.WorldPt;
import hec.model.StreamElement;

import hec2.map.graphicElements.JunctionElement;

import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;

/**
 * With a hydrologic project imported through the Models menu in the same session, its hydrologic
 * submenu's editors map a reach of an alternative to a stream of the watershed's stream alignment
 * and a junction to a station on it, each editor closed by its OK button alone; after the plug-in
 * opens the watershed's project again (the one imported, under its own name), both editors show
 * the mappings kept. Picking and switching the alternative is no change: Cancel then closes the
 * junction editor without a question. A reach mapped by its junctions keeps their stations when
 * Apply is pressed back on the stream tab.
 */
public class ReachJunctionMapperTest
{
	@Test(timeout = 300_000)
	public void reachAndJunctionMappingsAreKept() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("MapShed");
		HmsRtsAdapter hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		// a project named otherwise than the watershed
		File project = new File(Files.createTempDirectory("map").toFile(), "Upper.xml");
		Files.writeString(project.toPath(), "<HmsProject name=\"Upper\"><Alternative name=\"Base\"><Subbasin name=\"Upper\" downstream=\"Outlet\"/>"
				+ "<Reach name=\"Channel\" fromX=\"0\" fromY=\"1\" x=\"6\" y=\"1\"/><Junction name=\"Outlet\" x=\"6\" y=\"1\"/><Junction name=\"Head\" x=\"1\" y=\"1\"/></Alternative>"
				+ "<Alternative name=\"Wet\"/></HmsProject>");
		ProgramDriver.importModel("Hms", project);
		assertNotNull("the project is imported", ProgramDriver.waitFor(() -> hms.getModelAlternatives(null).size() == 2 ? hms : null));
		StreamElement creek = new StreamElement();
		creek.setName("Creek");
		creek.getLine().pts.addAll(java.util.List.of(new WorldPt(0, 0), new WorldPt(10, 0)));
		EventQueue.invokeAndWait(() -> watershed.getDefaultAlignment().getElementVector().add(creek));

		RmaJTable reaches = open("Reach To Stream Mapper", ReachToStreamEditor.class);
		assertEquals("Channel", reaches.getValueAt(0, 0).toString());
		edit(reaches, creek, 2.0, 8.0);
		RmaJTable unchanged = open("Junction Location Mapper", JunctionLocationEditor.class);
		ButtonCmdPanel buttons = ProgramDriver.find(SwingUtilities.getWindowAncestor(unchanged), ButtonCmdPanel.class, null);
		pick(unchanged, "Wet");
		pick(unchanged, "Base");
		EventQueue.invokeLater(() -> buttons.doClick(ButtonCmdPanel.CANCEL_BUTTON));
		assertEquals("Cancel closes an unchanged editor", "closed", ProgramDriver.waitFor(() -> !unchanged.isShowing() ? "closed"
				: ProgramDriver.optionPaneMessage(Object.class) != null ? "asked" : null, Dialog.class));
		RmaJTable junctions = open("Junction Location Mapper", JunctionLocationEditor.class);
		assertEquals("Outlet", junctions.getValueAt(0, 0).toString());
		edit(junctions, creek, 5.0);

		assertTrue(new File(watershed.getProjectDirectory(), "Hms/reachMapping.xml").isFile());
		assertTrue(new File(watershed.getProjectDirectory(), "Hms/junctionMapping.xml").isFile());
		assertTrue("the plug-in reads its mappings again", hms.openProject(watershed));
		reaches = open("Reach To Stream Mapper", ReachToStreamEditor.class);
		assertEquals("Creek", reaches.getValueAt(0, 1).toString());
		assertEquals(8.0, (Double) reaches.getValueAt(0, 3), 1e-9);
		junctions = open("Junction Location Mapper", JunctionLocationEditor.class);
		assertEquals("Creek", junctions.getValueAt(0, 1).toString());
		assertEquals(5.0, (Double) junctions.getValueAt(0, 2), 1e-9);

		// the reach is mapped by its junctions, then Apply is pressed back on the stream tab
		Container mapper = (Container) SwingUtilities.getWindowAncestor(reaches);
		JTabbedPane tabs = ProgramDriver.find(mapper, JTabbedPane.class, null);
		RmaJTable byJunctions = ProgramDriver.find(ProgramDriver.find(mapper, ReachToJunctionPanel.class, null), RmaJTable.class, null);
		JunctionElement[] ends = new JunctionElement[2];
		EventQueue.invokeAndWait(() -> {
			tabs.setSelectedIndex(1);
			JComboBox<?> box = (JComboBox<?>) ((DefaultCellEditor) byJunctions.getCellEditor(0, 1)).getComponent();
			for (int i = 0; i < box.getItemCount(); i++)
			{
				JunctionElement junction = (JunctionElement) box.getItemAt(i);
				if ("Head".equals(junction.getName()))
				{
					ends[0] = junction;
				}
				else if ("Outlet".equals(junction.getName()))
				{
					ends[1] = junction;
				}
			}
			byJunctions.setValueAt(ends[0], 0, 1);
			byJunctions.setValueAt(ends[1], 0, 2);
			tabs.setSelectedIndex(0);
			ProgramDriver.find(mapper, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.APPLY_BUTTON);
		});
		assertEquals("the junctions' stations are kept", ends[0].getStreamStation(), (Double) reaches.getValueAt(0, 2), 1e-9);
		assertEquals(5.0, (Double) reaches.getValueAt(0, 3), 1e-9);
	}

	/** Clicks the item of the hydrologic submenu of the Models menu; the table of the editor it shows, on alternative Base. */
	private static RmaJTable open(String item, Class<? extends Component> editor) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			for (Component m : RTS.getBrowserFrame().getTopMenu("Models").getMenuComponents())
			{
				JMenuItem i = m instanceof JMenu && "Hms".equals(((JMenu) m).getText()) ? ProgramDriver.find(((JMenu) m).getPopupMenu(), JMenuItem.class, item) : null;
				if (i != null)
				{
					EventQueue.invokeLater(i::doClick);
				}
			}
		});
		Component shown = ProgramDriver.waitFor(() -> ProgramDriver.showing(editor));
		assertNotNull(item + " shows its editor", shown);
		RmaJTable table = ProgramDriver.find((Container) shown, RmaJTable.class, null);
		pick(table, "Base");
		return table;
	}

	/** Chooses the alternative of the name in the editor's alternative box. */
	private static void pick(JTable table, String name) throws Exception
	{
		RmaJComboBox<?> box = ProgramDriver.find(SwingUtilities.getWindowAncestor(table), RmaJComboBox.class, null);
		EventQueue.invokeLater(() -> {
			for (int i = 0; i < box.getItemCount(); i++)
			{
				if (name.equals(box.getItemAt(i).toString()))
				{
					box.setSelectedIndex(i);
				}
			}
		});
		ProgramDriver.waitFor(() -> String.valueOf(box.getSelectedItem()).equals(name) ? box : null, Dialog.class);
	}

	/** Enters the stream and stations in the first row, then closes the editor with OK, which applies them. */
	private static void edit(JTable table, StreamElement stream, double... stations) throws Exception
	{
		ButtonCmdPanel buttons = ProgramDriver.find(SwingUtilities.getWindowAncestor(table), ButtonCmdPanel.class, null);
		EventQueue.invokeAndWait(() -> {
			table.setValueAt(stream, 0, 1);
			for (int i = 0; i < stations.length; i++)
			{
				table.setValueAt(stations[i], 0, 2 + i);
			}
		});
		EventQueue.invokeLater(() -> buttons.doClick(ButtonCmdPanel.OK_BUTTON));
		assertNotNull("OK closes the editor", ProgramDriver.waitFor(() -> table.isShowing() ? null : table));
	}
}
