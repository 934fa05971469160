package hec2.rts.editors.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;
import hec2.rts.action.ComputeResultsCompareAction;
import hec2.rts.editors.ResultsWindow;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;
import hec2.rts.util.ForecastTester;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * Compares a forecast's records with its reference records through the Compute and Compare
 * Results window over a test configuration: the results window lists the record out of its
 * tolerance and not the one within it.
 */
public class ComputeCompareTest
{
	@Test(timeout = 300_000)
	public void compareReportsTheRecordOutOfTolerance() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		Forecast forecast = ProgramDriver.newForecast("Fc T", "");
		assertNotNull(forecast);
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().saveForecastAction());
		write(forecast.getForecastDSSFilename(), "/B/GAGE/FLOW//1HOUR/WITHIN/", 1.05, 2);
		write(ForecastTester.getReferenceDssFile(forecast), "/B/GAGE/FLOW//1HOUR/WITHIN/", 1, 2);
		write(forecast.getForecastDSSFilename(), "/B/GAGE/FLOW//1HOUR/OUT/", 1, 7);
		write(ForecastTester.getReferenceDssFile(forecast), "/B/GAGE/FLOW//1HOUR/OUT/", 1, 2);
		File config = new File(ws.getProjectDirectory(), "test.xml");
		Files.write(config.toPath(), ("<RtsComputeTesting><Studies><Study name=\"Shed\" path=\"" + ws.getProjectDirectory() + "\"><Forecasts>"
			+ "<Forecast name=\"Fc T\"><ForecastRuns><ForecastRun name=\"Run A\"><DSSPathnames>"
			+ "<Pathname tolerance=\"0.1\">/B/GAGE/FLOW//1HOUR/WITHIN/</Pathname>"
			+ "<Pathname tolerance=\"0.1\">/B/GAGE/FLOW//1HOUR/OUT/</Pathname>"
			+ "</DSSPathnames></ForecastRun></ForecastRuns></Forecast></Forecasts></Study></Studies></RtsComputeTesting>").getBytes("UTF-8"));

		EventQueue.invokeLater(() -> new ComputeResultsCompareAction().actionPerformed(null));
		ComputeCompareResultsDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ComputeCompareResultsDlg.class));
		assertNotNull("the compare window is shown", dlg);
		EventQueue.invokeLater(dlg::selectConfigFileAction);
		JFileChooser fc = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class), JFileChooser.class);
		EventQueue.invokeAndWait(() -> {
			fc.setSelectedFile(config);
			fc.approveSelection();
		});
		EventQueue.invokeAndWait(() -> ComputeCompareResultsDlg.getComputeFirstCheck(dlg).setSelected(false));
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		ResultsWindow results = ProgramDriver.waitFor(() -> ProgramDriver.showing(ResultsWindow.class));
		assertNotNull("the results are shown", results);
		String text = ProgramDriver.find(results, JTextArea.class, null).getText();
		assertTrue(text, text.contains("/B/GAGE/FLOW//1HOUR/OUT/"));
		assertFalse(text, text.contains("/B/GAGE/FLOW//1HOUR/WITHIN/"));
	}

	static void write(String dss, String path, double first, double second)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.set(new int[] {60, 120}, new double[] {first, second});
		new HecDataManager(dss).write(tsc);
	}
}
