/*
 * Computes a one-section river plan in a forecast after choosing a restart file through the plan's
 * Select Restart File dialog, and checks that the routed flow starts from that file. The steps run
 * in order on the test thread. It writes the project and run, makes the forecast and its inflow,
 * and writes the restart file. It then selects the plan, fills in and closes the dialog, and
 * computes.
 */
package hec2.rts.plugins.java.impl.ras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.swing.RmaFileChooserField;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.com.impl.ras.SelectRasRestartFileDialog;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * In a forecast, the river plan's Select Restart File action (its button in the Forecast tab once
 * the plan is selected under its run) takes a restart file found by browsing; the run's compute
 * then starts from the river state that file holds.
 */
public class RasRestartFileTest
{
	@Test(timeout = 300_000)
	public void computeStartsFromTheSelectedRestartFile() throws Exception
	{
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		Watershed watershed = ProgramDriver.startWithWatershed("RstShed");
		RasPluginClient ras = ProgramDriver.waitFor(() -> (RasPluginClient) RtsPluginManager.getPlugin("RAS"));
		File dir = new File(watershed.getProjectDirectory(), "ras");
		// One reach with a single cross section, station 100, whose flow the test reads back at
		// the end.
		ProgramDriver.writeRiverProject(dir, "RstShed", "Reach=Creek,Main\nXS=Creek,Main,100\nPoint=0,0\n");
		ForecastRun run = ProgramDriver.addRun(watershed, "Run R");
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(ras.getModelAlternatives(null).get(0)));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fc R", "restart");
		// The lambda yields null while model files are still being copied, so the inflow is
		// written into a finished forecast.
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		TimeSeriesContainer inflow = new TimeSeriesContainer();
		inflow.fullName = "/SHED/UPSTREAM/FLOW//1HOUR/--/";
		inflow.set(new int[] {60, 120, 180}, new double[] {10, 30, 20});
		new HecDataManager(forecast.getForecastDSSFilename()).write(inflow);
		// The restart file lies in the watershed's project folder, outside the forecast, so it
		// reaches the compute only through the dialog's choice; Flow=50 is the state it holds.
		File restart = new File(watershed.getProjectDirectory(), "Routing.p01.rst");
		Files.writeString(restart.toPath(), "Flow=50\n");

		ForecastModelsPanel models = RTS.getBrowserFrame().getForecastTab().getModelsPanel();
		EventQueue.invokeAndWait(() -> {
			JTree tree = models.getForecastTree();
			// The row count is read on each pass, so rows opened by expandRow are walked too and
			// the plan node under the run ends up selected.
			for (int i = 0; i < tree.getRowCount(); i++)
			{
				tree.expandRow(i);
				if (tree.getPathForRow(i).getLastPathComponent() instanceof ModelAlternativeTreeNode)
				{
					tree.setSelectionPath(tree.getPathForRow(i));
				}
			}
		});
		// Polled because the plan's buttons show only once its selection reaches the models panel.
		AbstractButton select = ProgramDriver.waitFor(() -> ProgramDriver.find(models, AbstractButton.class, "Select Restart File"));
		assertNotNull("the plan offers its restart file", select);
		// invokeLater leaves this thread free to wait for the dialog the click opens.
		EventQueue.invokeLater(select::doClick);
		SelectRasRestartFileDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(SelectRasRestartFileDialog.class), SelectRasRestartFileDialog.class);
		assertNotNull(dlg);
		EventQueue.invokeAndWait(() -> {
			// Browse for a File picks the browsing choice, and the path then goes into the
			// dialog's file field.
			ProgramDriver.find(dlg, AbstractButton.class, "Browse for a File").doClick();
			ProgramDriver.find(dlg, RmaFileChooserField.class, null).setText(restart.getPath());
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		// Computing waits until the dialog has closed, so the chosen file is in place before the
		// run starts.
		ProgramDriver.waitFor(() -> dlg.isShowing() ? null : dlg, SelectRasRestartFileDialog.class);

		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run R"), true));
		List<String> paths = new HecDataManager(forecast.getForecastDSSFilename()).getCatalog(false, "/*/100/FLOW/*/*/*/");
		TimeSeriesContainer flow = new HecDataManager(forecast.getForecastDSSFilename()).readTimeSeries(paths.get(0), null, null);
		// Expected flow at station 100 is 50, 10, 30: the restart's flow first, then the inflow of
		// 10, 30, 20 one step behind.
		assertArrayEquals("the flow starts from the restart file's", new double[] {50, 10, 30}, flow.values, 1e-9);
	}
}
