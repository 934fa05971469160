package hec2.rts.plugins.java.impl.ras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The river plan's upstream input linked (as Model Linking saves it) to the hydrologic
 * alternative's output in the watershed: in a forecast made afterwards, a run of the hydrologic
 * then the river alternative routes the hydrologic flow down the river; set back to Extract, the
 * input is unlinked.
 */
public class RasLinkedInputTest
{
	@Test(timeout = 300_000)
	public void riverComputesFromTheLinkedHydrologicOutput() throws Exception
	{
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		Watershed watershed = ProgramDriver.startWithWatershed("LinkRas");
		RasPluginClient ras = ProgramDriver.waitFor(() -> (RasPluginClient) RtsPluginManager.getPlugin("RAS"));
		HmsRtsAdapter hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		File dir = new File(watershed.getProjectDirectory(), "ras");
		ProgramDriver.writeRiverProject(dir, "LinkRas", "Reach=Creek,Main\nXS=Creek,Main,100\nPoint=0,0\n");
		File hmsProject = new File(watershed.getProjectDirectory(), "hms/LinkRas.xml");
		hmsProject.getParentFile().mkdirs();
		Files.writeString(hmsProject.toPath(), "<HmsProject name=\"LinkRas\"><Alternative name=\"Upper\"><Subbasin name=\"U1\" area=\"2\"/></Alternative></HmsProject>");
		assertTrue(hms.openProject(watershed));
		ModelAlternative upper = hms.getModelAlternatives(null).get(0);
		ModelAlternative routing = ras.getModelAlternatives(null).get(0);
		ForecastRun run = ProgramDriver.addRun(watershed, "Run HR");
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(upper, routing));
			run.saveData();
		});
		upper.setFpart(run.getFPart(upper));
		List<DataLocation> inputs = ras.getDataLocations(routing, DataLocation.INPUT_LOCATIONS);
		inputs.get(0).setLinkedToLocation(hms.getDataLocations(upper, DataLocation.OUTPUT_LOCATIONS).get(0));
		assertTrue(ras.setDataLocations(routing, inputs));

		Forecast forecast = ProgramDriver.newForecast("Fc HR", "linked river");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		TimeSeriesContainer precip = new TimeSeriesContainer();
		precip.fullName = "/SHED/U1/PRECIP-INC//1HOUR/" + run.getFPart(upper) + "/";
		precip.set(new int[] {60, 120, 180}, new double[] {0.1, 0.2, 0});
		dss.write(precip);
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run HR"), true));
		List<String> hmsFlow = dss.getCatalog(false, "/*/U1/FLOW/*/*/*/");
		List<String> riverFlow = dss.getCatalog(false, "/*/100/FLOW/*/*/*/");
		assertEquals(riverFlow.toString(), 1, riverFlow.size());
		double[] q = dss.readTimeSeries(hmsFlow.get(0), null, null).values;
		assertArrayEquals("the river routes the hydrologic flow", new double[] {q[0], q[0], q[1]},
				dss.readTimeSeries(riverFlow.get(0), null, null).values, 1e-9);

		// set back to Extract (the link dropped), the input stays unlinked
		List<DataLocation> linked = ras.getDataLocations(routing, DataLocation.INPUT_LOCATIONS);
		linked.get(0).setDownstreamLocation(null);
		assertTrue(ras.setDataLocations(routing, linked));
		assertNull(ras.getDataLocations(routing, DataLocation.INPUT_LOCATIONS).get(0).getLinkedToLocation());
	}
}
