package hec2.rts.editors.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.heclib.dss.HecDataManager;
import hec2.rts.client.ComputeFixture;
import hec2.rts.util.ForecastTester;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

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

		ComputeTesting.write(f.forecast.getForecastDSSFilename(), ComputeFixture.OBS, 5, 6);
		// The alternative and its script were last changed well before the compute.
		long hourAgo = System.currentTimeMillis() - 3_600_000;
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(f.watershed.getProjectDirectory()).getParentFile().getParentFile().toPath()))
		{
			files.forEach(file -> file.toFile().setLastModified(hourAgo));
		}
		String text = ComputeTesting.compare(ComputeTesting.config(f.watershed, "Fc", path), true);
		assertTrue(text, text.contains(path));
		assertFalse(text, text.contains("DIFFERENTDIFFERENT"));
	}

}
