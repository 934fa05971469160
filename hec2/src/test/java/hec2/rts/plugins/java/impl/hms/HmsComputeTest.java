/*
 * Writes a two-alternative hydrologic project into the new watershed's hms folder and opens it
 * through the adapter. It gives Base to one forecast run and Dry to another, then makes a forecast
 * and waits until its model files are copied. Base's first input is linked to a precipitation
 * path, and three values are written to the forecast's .dss under that path. Run H must compute
 * and leave one flow record. Run Dry, whose input is never linked, must fail and name the missing
 * input in a compute window.
 */
package hec2.rts.plugins.java.impl.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.editors.ComputeProgressDialog;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * With a new watershed open, the hydrologic model's alternative (made in that program's project)
 * is found through the adapter, its input linked to a record of the forecast's .dss, and computed
 * inside a forecast run: its flow lands in the forecast's .dss. A second run whose input is missing
 * fails with the program's error in its compute window.
 */
public class HmsComputeTest
{
	@Test(timeout = 300_000)
	public void alternativeComputesInAForecastRun() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("HmsShed");
		HmsRtsAdapter hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		assertNotNull("the hydrologic plug-in loads at the start", hms);
		File project = new File(watershed.getProjectDirectory(), "hms/HmsShed.xml");
		project.getParentFile().mkdirs();
		Files.writeString(project.toPath(), "<HmsProject name=\"HmsShed\"><Alternative name=\"Base\" description=\"base\">"
				+ "<Subbasin name=\"Upper\" area=\"2\"/></Alternative><Alternative name=\"Dry\"><Subbasin name=\"Lower\"/></Alternative></HmsProject>");
		assertTrue(hms.openProject(watershed));
		List<ModelAlternative> alts = hms.getModelAlternatives(null);
		assertEquals(2, alts.size());
		// Relies on the adapter listing alternatives in project-file order, so Base comes first
		// and Dry second.
		ModelAlternative base = alts.get(0), dry = alts.get(1);

		ForecastRun run = ProgramDriver.addRun(watershed, "Run H");
		ForecastRun dryRun = ProgramDriver.addRun(watershed, "Run Dry");
		// Both runs are set, saved and selected on the event thread before newForecast is called,
		// so they are ready when the forecast is made.
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(base));
			run.saveData();
			dryRun.setModelAlternatives(List.of(dry));
			dryRun.saveData();
			watershed.setSelectedForecastRunNames(List.of("Run H", "Run Dry"));
		});
		Forecast forecast = ProgramDriver.newForecast("Fc H", "hydrologic compute");
		assertNotNull(forecast);
		// waitFor gets null while the copy is in progress, so the .dss is not written until the
		// model files are in the forecast folder.
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);

		// link the subbasin's precipitation to an observed record of the forecast's .dss
		List<DataLocation> inputs = hms.getDataLocations(base, DataLocation.INPUT_LOCATIONS);
		assertEquals("Upper", inputs.get(0).getName());
		inputs.get(0).setDssPath("/SHED/UPPER/PRECIP-INC//1HOUR/OBS/");
		assertTrue(hms.setDataLocations(base, inputs));
		TimeSeriesContainer precip = new TimeSeriesContainer();
		precip.fullName = "/SHED/UPPER/PRECIP-INC//1HOUR/OBS/";
		// Three values, the last of them zero; the flow read back must have the same count of
		// three.
		precip.set(new int[] {60, 120, 180}, new double[] {0.1, 0.2, 0});
		new HecDataManager(forecast.getForecastDSSFilename()).write(precip);

		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run H"), true));
		// Wildcards stand for the last three path parts, so any flow record for Upper matches;
		// exactly one is expected.
		List<String> paths = new HecDataManager(forecast.getForecastDSSFilename()).getCatalog(false, "/SHED/UPPER/FLOW/*/*/*/");
		assertEquals(paths.toString(), 1, paths.size());
		TimeSeriesContainer flow = new HecDataManager(forecast.getForecastDSSFilename()).readTimeSeries(paths.get(0), null, null);
		assertEquals(3, flow.values.length);
		// Flow at the second time must exceed flow at the first, which must itself be above zero.
		assertTrue("flow rises after rain", flow.values[1] > flow.values[0] && flow.values[0] > 0);

		assertFalse("a run without input fails", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run Dry"), true));
		// Polls every showing ComputeProgressDialog for a text area with the message; returning
		// null keeps the wait going.
		String log = ProgramDriver.waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				JTextArea messages = w instanceof ComputeProgressDialog && w.isShowing() ? ProgramDriver.find(w, JTextArea.class, null) : null;
				if (messages != null && messages.getText().contains("No precipitation for Lower"))
				{
					return messages.getText();
				}
			}
			return null;
		});
		assertNotNull("the compute window names the missing input", log);
	}
}
