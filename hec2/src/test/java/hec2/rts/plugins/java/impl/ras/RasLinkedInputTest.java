package hec2.rts.plugins.java.impl.ras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.event.ImportListener;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The river plan's upstream inputs linked (as Model Linking saves them) to the hydrologic
 * alternative's outputs in the watershed: in a forecast made afterwards, a run of the hydrologic
 * then the river alternative routes each reach from the hydrologic flow its input is linked to,
 * and a second run of another hydrologic alternative with the same river alternative routes that
 * alternative's flow; set back to Extract, the input is unlinked; a save as of the watershed keeps
 * the links. A save as made before the watershed has a river project goes on, with nothing of the
 * river model to take along.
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
		List<Boolean> imported = new ArrayList<>();
		ImportListener listener = imported::add;
		ras.addImportListener(listener);
		File early = new File(watershed.getProjectDirectory() + "Early", "LinkRasEarly.wtrshd");
		assertTrue(ras.saveWatershedAs(watershed, new Project(FileManagerImpl.getFileManager().getFile(early.getPath()))));
		ras.removeImportListener(listener);
		assertEquals("the save as is told the river model is done", List.of(true), imported);
		File dir = new File(watershed.getProjectDirectory(), "ras");
		ProgramDriver.writeRiverProject(dir, "LinkRas", "XS=Creek,Upper,900\nPoint=0,0\nXS=Creek,Upper,700\nPoint=0,0\n"
				+ "XS=Creek,Lower,300\nPoint=0,0\nXS=Creek,Lower,100\nPoint=0,0\n");
		File hmsProject = new File(watershed.getProjectDirectory(), "hms/LinkRas.xml");
		hmsProject.getParentFile().mkdirs();
		Files.writeString(hmsProject.toPath(), "<HmsProject name=\"LinkRas\"><Alternative name=\"Upper\"><Subbasin name=\"U1\" area=\"2\"/>"
				+ "<Subbasin name=\"U2\" area=\"5\"/></Alternative><Alternative name=\"Other\"><Subbasin name=\"U1\" area=\"9\"/>"
				+ "<Subbasin name=\"U2\" area=\"7\"/></Alternative></HmsProject>");
		assertTrue(hms.openProject(watershed));
		ModelAlternative upper = hms.getModelAlternatives(null).get(0), other = hms.getModelAlternatives(null).get(1);
		ModelAlternative routing = ras.getModelAlternatives(null).get(0);
		upper.setKey("UP");
		other.setKey("OT");
		routing.setKey("RT");
		ForecastRun run = ProgramDriver.addRun(watershed, "Run HR"), second = ProgramDriver.addRun(watershed, "Run OR");
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(upper, routing));
			run.saveData();
			second.setModelAlternatives(List.of(other, routing));
			second.saveData();
			watershed.setSelectedForecastRunNames(List.of("Run HR", "Run OR"));
		});
		upper.setFpart(run.getFPart(upper));
		List<DataLocation> inputs = ras.getDataLocations(routing, DataLocation.INPUT_LOCATIONS);
		List<DataLocation> outputs = hms.getDataLocations(upper, DataLocation.OUTPUT_LOCATIONS);
		for (int i = 0; i < 2; i++)
		{
			// reach Upper's input from U1, reach Lower's from U2
			String subbasin = "U" + (i + 1);
			inputs.get(i).setLinkedToLocation(outputs.stream().filter(o -> subbasin.equals(o.getName())).findFirst().get());
		}
		assertTrue(ras.setDataLocations(routing, inputs));

		Forecast forecast = ProgramDriver.newForecast("Fc HR", "linked river");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		for (String path : new String[] {"/SHED/U1/PRECIP-INC//1HOUR/", "/SHED/U2/PRECIP-INC//1HOUR/"})
		{
			for (String fpart : new String[] {"UP", "OT"})
			{
				TimeSeriesContainer precip = new TimeSeriesContainer();
				precip.fullName = path + fpart + "/";
				precip.set(new int[] {60, 120, 180}, new double[] {0.1, 0.2, 0});
				dss.write(precip);
			}
		}
		assertTrue("the runs compute", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run HR", "Run OR"), true));
		for (String[] routed : new String[][] {{"700", "U1", "UP"}, {"100", "U2", "UP"}, {"700", "U1", "OT"}, {"100", "U2", "OT"}})
		{
			// each reach follows its own input, in each run the run's hydrologic flow
			List<String> riverFlow = dss.getCatalog(false, "/*/" + routed[0] + "/FLOW/*/*/" + routed[2] + "RT/");
			assertEquals(riverFlow.toString(), 1, riverFlow.size());
			double[] q = dss.readTimeSeries(dss.getCatalog(false, "/*/" + routed[1] + "/FLOW/*/*/" + routed[2] + "/").get(0), null, null).values;
			assertArrayEquals(String.join(" ", routed), new double[] {q[0], q[0], q[1]},
					dss.readTimeSeries(riverFlow.get(0), null, null).values, 1e-9);
		}

		// set back to Extract (the link dropped), the input stays unlinked
		List<DataLocation> linked = ras.getDataLocations(routing, DataLocation.INPUT_LOCATIONS);
		linked.get(0).setDownstreamLocation(null);
		assertTrue(ras.setDataLocations(routing, linked));
		assertNull(ras.getDataLocations(routing, DataLocation.INPUT_LOCATIONS).get(0).getLinkedToLocation());

		// a save as of the watershed takes the links along with the river project
		File copy = new File(watershed.getProjectDirectory() + "Copy", "LinkRasCopy.wtrshd");
		ras.saveWatershedAs(watershed, new Project(FileManagerImpl.getFileManager().getFile(copy.getPath())));
		assertEquals(Files.readString(new File(dir, "Routing.links.xml").toPath()), Files.readString(new File(copy.getParentFile(), "ras/Routing.links.xml").toPath()));
	}
}
