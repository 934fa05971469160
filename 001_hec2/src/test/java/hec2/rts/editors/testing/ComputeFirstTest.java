package hec2.rts.editors.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.heclib.dss.HecDataManager;
import hec2.rts.action.ComputeResultsCompareAction;
import hec2.rts.client.ComputeFixture;
import hec2.rts.editors.ResultsWindow;
import hec2.rts.util.ForecastTester;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

public class ComputeFirstTest
{
	/**
	 * Copies a computed forecast's results to its reference from the Testing menu's dialog, then
	 * changes the observed flow the scripting alternative doubles: Compute First recomputes the run
	 * (though the alternative itself is unchanged) and the compare reports the changed record, its
	 * result type printed once.
	 */
	@Test(timeout = 300_000)
	public void computeFirstComparesFreshResultsWithTheCopiedReference() throws Exception
	{
		System.setProperty("RTS.ComputeTesting", "true");
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		EventQueue.invokeAndWait(() -> {
			f.run.setModelAlternatives(new java.util.ArrayList<>(java.util.List.of(f.scriptAlt.getModelAlt())));
			f.run.saveData();
		});
		f.compute(false);
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().saveForecastAction());
		String path = "/B/GAGE/FLOW//1HOUR/" + f.run.getFPart(f.scriptAlt.getModelAlt()) + "/";

		ProgramDriver.clickMenu("Testing", "Copy Results to Reference...");
		CopyComputeResultsDialog copy = ProgramDriver.waitFor(() -> ProgramDriver.showing(CopyComputeResultsDialog.class));
		assertNotNull("the copy dialog is shown", copy);
		JTable table = ProgramDriver.find(copy, JTable.class, null);
		EventQueue.invokeAndWait(() -> {
			assertFalse(copy.getTitle().isEmpty());
			assertEquals("the forecast is listed", 1, table.getRowCount());
			copy.setSelectedForecast(f.forecast);
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(copy, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.SAVE_BUTTON));
		assertNotNull("the reference is written", ProgramDriver.waitFor(() -> new HecDataManager(ForecastTester.getReferenceDssFile(f.forecast)).readTimeSeries(path, null, null)));
		EventQueue.invokeAndWait(copy::dispose);

		ComputeCompareTest.write(f.forecast.getForecastDSSFilename(), ComputeFixture.OBS, 5, 6);
		// The alternative and its script were last changed well before the compute.
		long hourAgo = System.currentTimeMillis() - 3_600_000;
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(f.watershed.getProjectDirectory()).getParentFile().getParentFile().toPath()))
		{
			files.forEach(file -> file.toFile().setLastModified(hourAgo));
		}
		File config = new File(f.watershed.getProjectDirectory(), "test.xml");
		Files.write(config.toPath(), ("<RtsComputeTesting><Studies><Study name=\"Shed\" path=\"" + f.watershed.getProjectDirectory() + "\"><Forecasts>"
			+ "<Forecast name=\"Fc\"><ForecastRuns><ForecastRun name=\"Run A\"><DSSPathnames>"
			+ "<Pathname tolerance=\"0.1\">" + path + "</Pathname>"
			+ "</DSSPathnames></ForecastRun></ForecastRuns></Forecast></Forecasts></Study></Studies></RtsComputeTesting>").getBytes("UTF-8"));
		EventQueue.invokeLater(() -> new ComputeResultsCompareAction().actionPerformed(null));
		ComputeCompareResultsDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ComputeCompareResultsDlg.class));
		EventQueue.invokeLater(dlg::selectConfigFileAction);
		JFileChooser fc = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class), JFileChooser.class);
		EventQueue.invokeAndWait(() -> {
			fc.setSelectedFile(config);
			fc.approveSelection();
		});
		EventQueue.invokeAndWait(() -> ComputeCompareResultsDlg.getComputeFirstCheck(dlg).setSelected(true));
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		ResultsWindow results = ProgramDriver.waitFor(() -> ProgramDriver.showing(ResultsWindow.class));
		assertNotNull("the results are shown", results);
		String text = ProgramDriver.find(results, JTextArea.class, null).getText();
		assertTrue(text, text.contains(path));
		assertFalse(text, text.contains("DIFFERENTDIFFERENT"));
	}

}
