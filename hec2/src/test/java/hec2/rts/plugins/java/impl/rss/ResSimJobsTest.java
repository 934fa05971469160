/*
 * Runs four reservoir-model jobs in the live program, each reached from a popup menu, against one
 * computed forecast that all the tests share. The class setup starts the program, waits for a live
 * plug-in server and saves one alternative holding a reservoir and a junction. It then opens the
 * project, puts the alternative in a run, writes an inflow record to the forecast's DSS file and
 * computes the run, filling the static fields the tests read. Each test clicks a menu item later
 * on the event thread, then polls until the window it opens is showing and checks that window's
 * table or message. The helpers find the alternative's tree node, click a popup item by its text
 * and turn a table into lines of text.
 */
package hec2.rts.plugins.java.impl.rss;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.model.AbstractManager;

import hec.heclib.dss.HecDataManager;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.rss.client.PlotDialog;
import hec.rss.client.RssSummaryJFrame;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.server.RmiWorkspaceImpl;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.ui.ModelAltContentNodeImpl;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.PluginNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import rma.swing.tree.PopupTreeNode;

/**
 * The reservoir model's jobs besides compute, each from the menu the program offers it in, on an
 * alternative (a reservoir LAKE and a junction GAGE) computed in a forecast run, with the model's
 * server in the application's program (-DResSimPlugin.singleJVM=true) so that its windows can be read.
 */
public class ResSimJobsTest
{
	/**
	 * Set once by the class setup and read by the tests, which all work on this one project and
	 * its single computed run.
	 */
	public static Watershed watershed;
	/**
	 * Taken only after its server answers isServerAlive, so the tests and the setup talk to a
	 * running server.
	 */
	public static ResSimPluginClient rss;
	/**
	 * The first alternative the plug-in lists after the project opens; the setup saves a single
	 * alternative, Flood.
	 */
	public static ModelAlternative flood;
	public static Forecast forecast;

	@BeforeClass
	public static void computedForecast() throws Exception
	{
		// Set before the program starts, so that it is already in place for the startup that
		// follows.
		System.setProperty("ResSimPlugin.singleJVM", "true");
		watershed = ProgramDriver.startWithWatershed("RssJobs");
		// The supplier returns null until the plug-in is registered and its server is alive, so
		// the wait ends with a live client.
		rss = ProgramDriver.waitFor(() -> {
			ResSimPluginClient p = (ResSimPluginClient) RtsPluginManager.getPlugin("ResSim");
			return p != null && p.isServerAlive() ? p : null;
		});
		Files.writeString(new File(watershed.getProjectDirectory(), "RssJobs.wksp").toPath(), "name=RssJobs\n");
		RmiWorkspaceImpl wksp = new RmiWorkspaceImpl("user", new Identifier(watershed.getProjectDirectory()));
		// The key "rss" given here is the same one saveManager uses below.
		RssAlt saved = (RssAlt) wksp.newManager("rss", RssAlt.class.getName());
		saved.setName("Flood");
		RssSystem system = new RssSystem();
		system.setName("Shed");
		ReservoirElement lake = new ReservoirElement();
		lake.setName("LAKE");
		WorldRegion pool = new WorldRegion();
		// The pool is the square from (0,0) to (10,10); the map test right-clicks at (5,5), which
		// lies inside it, to reach the reservoir.
		pool.pts.addAll(List.of(new WorldPt(0, 0), new WorldPt(10, 0), new WorldPt(10, 10), new WorldPt(0, 10)));
		lake.setRegion(pool);
		system.addElement(lake);
		JunctionElement gage = new JunctionElement();
		gage.setName("GAGE");
		// The junction sits at (30,30), outside the reservoir's square.
		gage.setReferencePt(new WorldPt(30, 30));
		system.addElement(gage);
		saved.setSystem(system);
		assertTrue(wksp.saveManager("rss", saved));
		// Opened after the save so that the plug-in lists the saved alternative.
		assertTrue(rss.openProject(watershed));
		flood = rss.getModelAlternatives(null).get(0);
		ForecastRun run = ProgramDriver.addRun(watershed, "Run S");
		// invokeAndWait blocks until the run has its alternative and is saved, so the forecast
		// made next holds it.
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(flood));
			run.saveData();
		});
		forecast = ProgramDriver.newForecast("Fc S", "reservoir jobs");
		// The lambda returns null while model files are still being copied, so the inflow below is
		// written only after copying ends.
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		TimeSeriesContainer inflow = new TimeSeriesContainer();
		inflow.fullName = "//LAKE/FLOW-IN//1HOUR/--/";
		// Inflows 100, 300 and 200 at times 60, 120 and 180; the summary test's expected outflows
		// of 100, 200 and 200 come from computing these values.
		inflow.set(new int[] {60, 120, 180}, new double[] {100, 300, 200});
		new HecDataManager(forecast.getForecastDSSFilename()).write(inflow);
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run S"), true));
	}

	/** Reservoir Summary on the alternative's popup in the forecast tab tabulates the computed outflow. */
	@Test(timeout = 300_000)
	public void reservoirSummaryReportShowsTheOutflow() throws Exception
	{
		click(altNode(), "Reservoir Summary");
		// Polls until a summary frame is showing and holds a table.
		JTable table = ProgramDriver.waitFor(() -> {
			RssSummaryJFrame f = ProgramDriver.showing(RssSummaryJFrame.class);
			return f == null ? null : ProgramDriver.find(f, JTable.class, null);
		});
		assertNotNull("the summary is shown", table);
		// The table text is passed as the message, so a failure shows every row; the row must read
		// LAKE, FLOW-OUT, then the three outflows.
		assertTrue(rows(table), rows(table).contains("LAKE FLOW-OUT 100.0 200.0 200.0"));
	}

	/** Plot on the reservoir's popup under the alternative in the forecast tab plots its computed records. */
	@Test(timeout = 300_000)
	public void reservoirPlotFromTheForecastTree() throws Exception
	{
		DefaultMutableTreeNode alt = altNode();
		// A one-slot array, because the lambda cannot assign a local variable.
		DefaultMutableTreeNode[] lake = new DefaultMutableTreeNode[1];
		EventQueue.invokeAndWait(() -> {
			((ModelAlternativeTreeNode) alt).updateGraphicElementsChildren();
			for (int i = 0; i < alt.getChildCount(); i++)
			{
				// Children are matched by their text; if several read LAKE, the last one is kept.
				if ("LAKE".equals(alt.getChildAt(i).toString()))
				{
					lake[0] = (DefaultMutableTreeNode) alt.getChildAt(i);
				}
			}
		});
		assertNotNull("the reservoir is listed under the alternative", lake[0]);
		click(lake[0], "Plot");
		JTable table = ProgramDriver.waitFor(() -> {
			PlotDialog d = ProgramDriver.showing(PlotDialog.class);
			return d == null ? null : ProgramDriver.find(d, JTable.class, null);
		});
		assertNotNull("the plot is shown", table);
		// Both checks are substring tests over all rows joined, so "100.0 100.0" may fall in any
		// row.
		assertTrue(rows(table), rows(table).contains("100.0 100.0") && rows(table).contains("200.0"));
	}

	/**
	 * Plot on the reservoir's popup on the forecast map, where the run is drawn, plots its computed
	 * records; Edit opens the editor of the computed run's reservoir. The reservoir model, drawing
	 * the run along the watershed's stream alignment, leaves the alignment's file for the
	 * watershed to read.
	 */
	@Test(timeout = 300_000)
	public void reservoirPlotFromTheForecastMap() throws Exception
	{
		ForecastRunGlyph glyph = ProgramDriver.waitFor(() -> {
			// The glyphs of the forecast's first run; the wait ends once at least one is drawn.
			List<?> glyphs = RTS.getBrowserFrame().getMapGlyphsForManager(forecast.getForecastRuns().get(0));
			return glyphs == null || glyphs.isEmpty() ? null : (ForecastRunGlyph) glyphs.get(0);
		});
		assertNotNull("the run is drawn on the forecast map", glyph);
		// (5,5) lies inside the reservoir's square, so the popup is the reservoir's.
		JPopupMenu menu = ProgramDriver.rightClickMap(glyph, new WorldPt(5, 5));
		JMenuItem plot = menu == null ? null : ProgramDriver.find(menu, JMenuItem.class, "Plot");
		assertNotNull("the reservoir's popup offers its plot", plot);
		// invokeLater leaves the test thread free to poll for the dialog the click opens.
		EventQueue.invokeLater(plot::doClick);
		JTable table = ProgramDriver.waitFor(() -> {
			PlotDialog d = ProgramDriver.showing(PlotDialog.class);
			return d == null ? null : ProgramDriver.find(d, JTable.class, null);
		});
		assertNotNull("the plot is shown", table);
		assertTrue(rows(table), rows(table).contains("100.0 100.0") && rows(table).contains("200.0"));
		// A fresh right-click is made to get a new popup for Edit.
		JMenuItem edit = ProgramDriver.find(ProgramDriver.rightClickMap(glyph, new WorldPt(5, 5)), JMenuItem.class, "Edit");
		EventQueue.invokeLater(edit::doClick);
		Object message = ProgramDriver.answer("spillway", JOptionPane.OK_OPTION);
		assertTrue(String.valueOf(message), String.valueOf(message).contains("Reservoir LAKE"));
		// The alignment must read back after the run is drawn along it.
		assertTrue("the stream alignment reads", ((AbstractManager) watershed.getDefaultAlignment()).readData());
	}

	/** Edit Reservoirs on the alternative's popup in the Watershed setup tab's models opens its reservoir's editor. */
	@Test(timeout = 300_000)
	public void editReservoirsOpensTheReservoirsEditor() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			RtsFrame frame = RTS.getBrowserFrame();
			// The Watershed setup tab is selected before its tree is searched.
			frame.getTabbedPane().setSelectedComponent(frame.getProjectTab());
			JTree tree = frame.getProjectTree();
			// The search is depth-first over every node under the root.
			Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements())
			{
				Object n = e.nextElement();
				// For any node that is not the ResSim plugin node the loop walks an empty list, so
				// popups are shown only for that plugin's content nodes.
				for (Object c : n instanceof PluginNode && "ResSim".equals(((PluginNode) n).getPlugin().getName()) ? ((PluginNode) n).getContentNodes() : List.of())
				{
					ModelAltContentNodeImpl alt = (ModelAltContentNodeImpl) c;
					// Queued with invokeLater so the popup is shown after the current event-thread
					// task, at (5,5) with the popup-trigger flag set.
					EventQueue.invokeLater(() -> alt.displayPopupMenu(tree, new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)));
				}
			}
		});
		// Polls for a showing popup that holds Edit Reservoirs.
		JMenuItem item = ProgramDriver.waitFor(() -> {
			JPopupMenu menu = ProgramDriver.showing(JPopupMenu.class);
			return menu == null ? null : ProgramDriver.find(menu, JMenuItem.class, "Edit Reservoirs");
		});
		assertNotNull("the alternative's popup offers the editor", item);
		EventQueue.invokeLater(item::doClick);
		Object message = ProgramDriver.answer("flood pool", JOptionPane.OK_OPTION);
		assertTrue(String.valueOf(message), String.valueOf(message).contains("Reservoir LAKE"));
	}

	/** Selects the alternative's node in the forecast tab's tree; returns it. */
	static DefaultMutableTreeNode altNode() throws Exception
	{
		// The panel is fetched on the calling thread; its tree is read only inside the
		// event-thread task.
		ForecastModelsPanel panel = RTS.getBrowserFrame().getForecastTab().getModelsPanel();
		DefaultMutableTreeNode[] found = new DefaultMutableTreeNode[1];
		EventQueue.invokeAndWait(() -> {
			JTree tree = panel.getForecastTree();
			Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements())
			{
				Object n = e.nextElement();
				// Nodes match on their model alternative's name; each match is selected, so the
				// last match ends up selected and returned.
				if (n instanceof ModelAlternativeTreeNode && "Flood".equals(((ModelAlternativeTreeNode) n).getModelAlternative().getName()))
				{
					found[0] = (DefaultMutableTreeNode) n;
					tree.setSelectionPath(new TreePath(found[0].getPath()));
				}
			}
		});
		assertNotNull("the alternative is in the forecast tab", found[0]);
		return found[0];
	}

	/** Clicks, later on the event thread, the item of the node's popup menu with the text. */
	private static void click(DefaultMutableTreeNode node, String text) throws Exception
	{
		JMenuItem item = ProgramDriver.waitFor(() -> {
			// The node must be a PopupTreeNode; the wait ends when its popup holds an item with
			// this text.
			JPopupMenu menu = ((PopupTreeNode) node).getPopupMenu();
			return menu == null ? null : ProgramDriver.find(menu, JMenuItem.class, text);
		});
		assertNotNull("the popup offers " + text, item);
		EventQueue.invokeLater(item::doClick);
	}

	/**
	 * Joins each row's cells with single spaces and ends the row with a newline; for example the
	 * cells LAKE, FLOW-OUT, 100.0, 200.0, 200.0 give "LAKE FLOW-OUT 100.0 200.0 200.0". A null
	 * cell is appended as "null".
	 */
	private static String rows(JTable t)
	{
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++)
		{
			for (int c = 0; c < t.getColumnCount(); c++)
			{
				b.append(c == 0 ? "" : " ").append(t.getValueAt(r, c));
			}
			b.append('\n');
		}
		return b.toString();
	}
}
