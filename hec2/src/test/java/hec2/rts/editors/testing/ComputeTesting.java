package hec2.rts.editors.testing;

import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;
import hec2.rts.action.ComputeResultsCompareAction;
import hec2.rts.editors.ResultsWindow;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import rma.swing.ButtonCmdPanel;

/** Compute testing steps: a configuration of one forecast's "Run A", the compare through its window, records. */
final class ComputeTesting
{
	private ComputeTesting()
	{
	}

	/** Writes the watershed's test.xml naming the forecast's "Run A" and the paths, each with tolerance 0.1. */
	static File config(Watershed ws, String forecast, String... paths) throws Exception
	{
		StringBuilder xml = new StringBuilder("<RtsComputeTesting><Studies><Study name=\"Shed\" path=\"" + ws.getProjectDirectory() + "\"><Forecasts>"
			+ "<Forecast name=\"" + forecast + "\"><ForecastRuns><ForecastRun name=\"Run A\"><DSSPathnames>");
		for (String path : paths)
		{
			xml.append("<Pathname tolerance=\"0.1\">").append(path).append("</Pathname>");
		}
		xml.append("</DSSPathnames></ForecastRun></ForecastRuns></Forecast></Forecasts></Study></Studies></RtsComputeTesting>");
		File config = new File(ws.getProjectDirectory(), "test.xml");
		Files.write(config.toPath(), xml.toString().getBytes("UTF-8"));
		return config;
	}

	/** Compares over the configuration in the Compute and Compare Results window; returns the results' text. */
	static String compare(File config, boolean computeFirst) throws Exception
	{
		EventQueue.invokeLater(() -> new ComputeResultsCompareAction().actionPerformed(null));
		ComputeCompareResultsDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ComputeCompareResultsDlg.class));
		assertNotNull("the compare window is shown", dlg);
		EventQueue.invokeLater(dlg::selectConfigFileAction);
		ProgramDriver.chooseFile(config, JFileChooser.class);
		EventQueue.invokeAndWait(() -> ComputeCompareResultsDlg.getComputeFirstCheck(dlg).setSelected(computeFirst));
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		ResultsWindow results = ProgramDriver.waitFor(() -> ProgramDriver.showing(ResultsWindow.class));
		assertNotNull("the results are shown", results);
		return ProgramDriver.find(results, JTextArea.class, null).getText();
	}

	/** Writes a two-value hourly record. */
	static void write(String dss, String path, double first, double second)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.set(new int[] {60, 120}, new double[] {first, second});
		new HecDataManager(dss).write(tsc);
	}
}
