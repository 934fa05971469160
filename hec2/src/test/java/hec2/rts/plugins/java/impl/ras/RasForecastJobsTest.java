/*
 * Drives the program through one forecast that computes a single river plan, then checks what the
 * Forecast tab and map offer for it. computePlanInForecast runs once before the tests. It starts a
 * watershed, writes a river project with one reach and two cross sections, adds a run holding the
 * project's first plan, creates the forecast, writes its inflow and computes the run. The plug-in
 * client, forecast and models panel kept in static fields are shared by every test. Each test
 * reaches the plan through selectPlan, which leaves it selected in the Forecast tab's tree so its
 * action buttons show.
 */
package hec2.rts.plugins.java.impl.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import client.RtsMapWindowImpl;

import com.rma.client.MapSchematic;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.map.GraphicElement;
import hec2.plugin.action.OutputElement;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.plugins.com.impl.ras.RasRestartCopyDialog;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.RtsTab;
import hec2.rts.ui.tree.GraphicElementTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * A river plan computed in a forecast: the Forecast tab offers its output reports, which the river
 * program shows; the plan's reaches and cross sections appear under it, with their editors and
 * plots; a plan whose output is current is not computed again until the plan changes. Its map
 * grid is asked for while the Watershed Setup map is detached into a window of its own.
 */
public class RasForecastJobsTest
{
	private static RasPluginClient ras;
	private static Forecast forecast;
	private static ForecastModelsPanel models;

	@BeforeClass
	public static void computePlanInForecast() throws Exception
	{
		// Points the river plug-in at the stub programs in stubs/bin, set before the watershed
		// starts.
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		Watershed watershed = ProgramDriver.startWithWatershed("JobShed");
		// Waits until the plug-in manager returns a RAS plug-in rather than reading it once.
		ras = ProgramDriver.waitFor(() -> (RasPluginClient) RtsPluginManager.getPlugin("RAS"));
		File dir = new File(watershed.getProjectDirectory(), "ras");
		// One reach Creek/Main drawn from (0,0) to (0,2), with cross sections at stations 200 and
		// 100; this gives the three elements and the point (0,1) on the reach used by the map
		// check below.
		ProgramDriver.writeRiverProject(dir, "JobShed", "Reach=Creek,Main\nPoint=0,0\nPoint=0,2\nXS=Creek,Main,200\nPoint=0,0\nXS=Creek,Main,100\nPoint=1,1\n");
		ForecastRun run = ProgramDriver.addRun(watershed, "Run R");
		// The run holds just the first plan the plug-in finds in the project, set and saved on the
		// event thread.
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(ras.getModelAlternatives(null).get(0)));
			run.saveData();
		});
		forecast = ProgramDriver.newForecast("Fc R", "river jobs");
		// The lambda yields null while model files are still being copied into the forecast
		// folder, so the inflow is written only after the copy ends.
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		TimeSeriesContainer inflow = new TimeSeriesContainer();
		inflow.fullName = "/SHED/UPSTREAM/FLOW//1HOUR/--/";
		// Inflow values 10, 30 and 20 at times 60, 120 and 180, written to the forecast's own .dss
		// where the compute reads it.
		inflow.set(new int[] {60, 120, 180}, new double[] {10, 30, 20});
		new HecDataManager(forecast.getForecastDSSFilename()).write(inflow);
		// computeRuns returns true when the run succeeds; the models panel is read only
		// afterwards, so every test finds the forecast's run in its tree.
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run R"), true));
		models = RTS.getBrowserFrame().getForecastTab().getModelsPanel();
	}

	/** Selects the plan under its run in the Forecast tab and returns its node. */
	private static ModelAlternativeTreeNode selectPlan() throws Exception
	{
		// A list carries the node out of the event-thread lambda, which can only use effectively
		// final locals.
		List<ModelAlternativeTreeNode> node = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			JTree tree = models.getForecastTree();
			// getRowCount is read on each pass, so rows added by expandRow are visited too and a
			// plan under a collapsed run is still reached.
			for (int i = 0; i < tree.getRowCount(); i++)
			{
				tree.expandRow(i);
				if (tree.getPathForRow(i).getLastPathComponent() instanceof ModelAlternativeTreeNode)
				{
					// Each plan node found is selected, leaving the last one selected, while the
					// first is returned; with no plan node, get(0) throws.
					tree.setSelectionPath(tree.getPathForRow(i));
					node.add((ModelAlternativeTreeNode) tree.getPathForRow(i).getLastPathComponent());
				}
			}
		});
		return node.get(0);
	}

	@Test(timeout = 300_000)
	public void outputReportsOfThePlanAreShown() throws Exception
	{
		selectPlan();
		// Polled because the plan's buttons show only once its selection has reached the models
		// panel.
		AbstractButton profile = ProgramDriver.waitFor(() -> ProgramDriver.find(models, AbstractButton.class, "Profile Plot"));
		assertNotNull("the plan offers its reports", profile);
		List<OutputElement> reports = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			for (String name : List.of("Profile Output Table", "Detailed Output Table", "Profile Plot", "Stage and Flow Hydrograph",
					"Rating Curve", "Plot", "X-Y-Z Perspective Plot", "General Profile Plot", "Hydraulic Properties Table"))
			{
				AbstractButton b = ProgramDriver.find(models, AbstractButton.class, name);
				assertNotNull(name, b);
				// Each report button carries its OutputElement as its Swing action; that action,
				// not a click, is handed to the plug-in.
				reports.add((OutputElement) b.getAction());
			}
		});
		for (OutputElement report : reports)
		{
			// displayOutput is called off the event thread with a null second argument and must
			// return true for each of the nine reports.
			assertTrue("the river program shows " + report.getLabel(), ras.displayOutput(report, null));
		}
	}

	@Test(timeout = 300_000)
	public void reachesAndCrossSectionsShowWithEditorsAndPlots() throws Exception
	{
		ModelAlternativeTreeNode plan = selectPlan();
		// Expanding the plan's path brings out its element nodes, which are then polled until at
		// least one shows.
		EventQueue.invokeAndWait(() -> models.getForecastTree().expandPath(new javax.swing.tree.TreePath(plan.getPath())));
		List<GraphicElement> elements = ProgramDriver.waitFor(() -> {
			List<GraphicElement> list = new ArrayList<>();
			for (int i = 0; i < plan.getChildCount(); i++)
			{
				list.add(((GraphicElementTreeNode) plan.getChildAt(i)).getGraphicElement());
			}
			// An empty list becomes null so waitFor keeps polling until the children exist.
			return list.isEmpty() ? null : list;
		});
		assertNotNull("the plan's elements show under it", elements);
		// Three elements: the reach Creek/Main and its cross sections 200 and 100.
		assertEquals(elements.toString(), 3, elements.size());
		int shown = 0;
		for (GraphicElement element : elements)
		{
			List<?> plots = element.getOutputActions();
			for (Object plot : plots)
			{
				assertTrue(element + " " + plot, ras.displayOutput((OutputElement) plot, null));
				shown++;
			}
			assertTrue("the editor of " + element, ras.displayEditor(element));
		}
		// Each element gives three plots, so 3 elements × 3 plots = 9 shown in all.
		assertEquals("three plots of the reach, three of each cross section", 9, shown);
		List<?> glyphs = ProgramDriver.waitFor(() -> RTS.getBrowserFrame().getMapGlyphsForManager(RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun()));
		assertNotNull("the run is drawn on the map", glyphs);
		assertEquals(3, ((hec2.rts.map.ForecastRunGlyph) glyphs.get(0)).getGraphicElements().size());
		// a right-click on the reach's line on the map offers its plots
		javax.swing.JPopupMenu menu = ProgramDriver.rightClickMap((hec2.rts.map.ForecastRunGlyph) glyphs.get(0), new hec.map.WorldPt(0, 1));
		assertNotNull("the map offers the reach's popup", menu);
		// The reach is picked by type, not by position in the tree; each of its plot labels must
		// then appear as an item of the map's popup.
		GraphicElement reach = elements.stream().filter(e -> e instanceof hec2.map.graphicElements.ReachElement).findFirst().get();
		for (Object plot : reach.getOutputActions())
		{
			String label = ((OutputElement) plot).getLabel();
			assertNotNull(label, ProgramDriver.find(menu, javax.swing.JMenuItem.class, label));
		}
	}

	@Test(timeout = 300_000)
	public void mapGridIsAskedForWhileAnotherMapIsDetached() throws Exception
	{
		ModelAlternativeTreeNode plan = selectPlan();
		// A grid file in the forecast's ras folder, whose path the request carries in its
		// LongDescription.
		File grid = new File(forecast.getForecastDirectory(), "ras/depth.vrt");
		Files.writeString(grid.toPath(), "grid");
		// A map-data request built by hand for the selected plan, with the RAS plug-in's name and
		// viewMapData.
		OutputElementImpl mapData = new OutputElementImpl("Depth", ras.getName(), "viewMapData");
		mapData.putValue("LongDescription", grid.getPath());
		mapData.setModelAlternative(plan.getModelAlternative());
		MapSchematic map = RTS.getBrowserFrame().getMapSchematicsForTab((RtsTab) RTS.getBrowserFrame().getWatershedTab()).get(0);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(map, JButton.class, "Detach").doClick());
		// The window is polled until it shows, so the request is made while the map is detached.
		RtsMapWindowImpl window = ProgramDriver.waitFor(() -> map.getMapWindow() != null && map.getMapWindow().isShowing() ? (RtsMapWindowImpl) map.getMapWindow() : null);
		try
		{
			assertTrue("the detached map does not stop the request", ras.displayOutput(mapData, null));
		}
		finally
		{
			// Redocks the map and reselects the Forecast tab in finally, so later tests find the
			// layout they expect even if the request fails.
			EventQueue.invokeAndWait(() -> {
				ProgramDriver.find(window.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, "Redock").doClick();
				RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(RTS.getBrowserFrame().getForecastTab());
			});
		}
	}

	@Test(timeout = 300_000)
	public void currentPlanIsNotComputedAgainUntilItChangesAndItsComputeButtonIsPressed() throws Exception
	{
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		// The pattern matches the flow record of cross section 100; deleting it lets the next
		// compute show whether the plan ran.
		String path = dss.getCatalog(false, "/*/100/FLOW/*/*/*/").get(0);
		dss.delete(path);
		assertTrue(RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run R"), true));
		// No record came back, so the compute skipped the plan whose output was current.
		assertEquals("a current plan is skipped", 0, dss.getCatalog(false, "/*/100/FLOW/*/*/*/").size());
		File plan = new File(forecast.getForecastDirectory(), "ras/JobShed.p01");
		// Setting the plan file's modified time a minute ahead makes it newer than its output, so
		// the plan counts as changed.
		assertTrue(plan.setLastModified(System.currentTimeMillis() + 60_000));
		// the plan's Compute button in the Forecast tab
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(RTS.getBrowserFrame().getForecastTab()));
		selectPlan();
		AbstractButton compute = ProgramDriver.waitFor(() -> ProgramDriver.find(models, AbstractButton.class, "Compute"));
		assertTrue(compute.getAction() instanceof ComputeModelAction);
		// invokeLater keeps the event thread free while the compute runs and this thread polls the
		// .dss for the new record.
		EventQueue.invokeLater(compute::doClick);
		assertNotNull("a changed plan computes", ProgramDriver.waitFor(() -> dss.getCatalog(false, "/*/100/FLOW/*/*/*/").isEmpty() ? null : dss));
	}

	@Test(timeout = 300_000)
	public void restartFilesAreCopiedBackToTheWatershed() throws Exception
	{
		// A restart file only in the forecast's ras folder, the one row the copy dialog should
		// list.
		Files.writeString(new File(forecast.getForecastDirectory(), "ras/Routing.p01.01JAN2026.rst").toPath(), "Flow=40\n");
		selectPlan();
		AbstractButton copy = ProgramDriver.waitFor(() -> ProgramDriver.find(models, AbstractButton.class, "Copy Restart Files"));
		assertNotNull("the plan offers to copy its restart files", copy);
		// The click opens a dialog, so it goes through invokeLater to keep this thread free to
		// wait for it.
		EventQueue.invokeLater(copy::doClick);
		RasRestartCopyDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(RasRestartCopyDialog.class), RasRestartCopyDialog.class);
		assertNotNull(dlg);
		EventQueue.invokeAndWait(() -> {
			JTable table = ProgramDriver.find(dlg, JTable.class, null);
			assertEquals("the forecast's restart file is listed", 1, table.getRowCount());
			// Ticking column 0 marks the row for copying.
			table.setValueAt(Boolean.TRUE, 0, 0);
		});
		// OK is pressed later on the event thread, since a message follows that this thread
		// answers with OK and whose text it checks.
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		assertEquals("Copied 1 restart files back to base", ProgramDriver.answer(null, JOptionPane.OK_OPTION));
		// The copy lands under the workspace's ras/restart folder in a folder named after the
		// forecast, Fc R, with its content unchanged.
		File copied = new File(RTS.getBrowserFrame().getCurrentProject().getWorkspacePath(), "ras/restart/Fc R/Routing.p01.01JAN2026.rst");
		assertEquals("Flow=40\n", Files.readString(copied.toPath()));
	}
}
