/*
 * Writes a hydrologic project of two subbasins in separate zones, with a met model that takes
 * specified hyetographs and gridded air temperature. A meteorological alternative is made through
 * its factory on the event thread and put before the hydrologic alternative in one run. The
 * forecast copy of that alternative then gets typed precipitation and temperatures, and the
 * hydrologic inputs are pointed at its output for Upper and at an inches record for Lower. After
 * the compute, the test reads the forecast's DSS file, the HTML summary file and the open windows
 * to check each output.
 */
package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.factory.MfpAltObjectFactory;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.TemperatureContainer;
import hec2.rts.plugins.standalone.impl.mfp.ui.NewMfpAlternativePanel;
import hec2.rts.plugins.standalone.impl.mfp.ui.TextFileReaderFrame;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * A meteorological alternative is made through its New Alternative panel against the zones of the
 * hydrologic model's basin; in a forecast it is given forecast precipitation and temperature per
 * zone and computed inside the forecast run: each subbasin's precipitation series (in millimetres),
 * the hourly air temperature grids and the run's HTML summary (its times in GMT) are written, and
 * the summary shows in its window. The hydrologic model after it in the run gets the same flows
 * from those millimetres as from a record of the typed inches.
 */
public class MfpComputeTest
{
	@Test(timeout = 300_000)
	public void alternativeAgainstTheHydrologicZonesComputesInAForecastRun() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("MfpShed");
		File project = new File(watershed.getProjectDirectory(), "hms/MfpShed.xml");
		project.getParentFile().mkdirs();
		// Zone North holds only Upper and zone South only Lower, so each zone's values reach a
		// single subbasin.
		Files.writeString(project.toPath(), "<HmsProject name=\"MfpShed\"><Alternative name=\"Flow\">"
				+ "<Subbasin name=\"Upper\" area=\"2\"/><Subbasin name=\"Lower\" area=\"2\"/></Alternative><BasinModel name=\"Basin\">"
				+ "<Subbasin name=\"Upper\" area=\"2\"><GridCell x=\"10\" y=\"20\" area=\"2\"/></Subbasin>"
				+ "<Subbasin name=\"Lower\" area=\"3\"><GridCell x=\"11\" y=\"20\" area=\"3\"/></Subbasin><ZoneConfiguration name=\"Zones\">"
				+ "<Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone><Zone name=\"South\"><BasinElement name=\"Lower\"/></Zone>"
				+ "</ZoneConfiguration></BasinModel><MetModel name=\"Met\" precipMethod=\"Specified Hyetograph\" snowMethod=\"Gridded Temperature Index\">"
				+ "<Grid type=\"AirTemperature\" name=\"AirTemp\" pathname=\"/SHG/SHED/AIRTEMP///MET/\"/></MetModel></HmsProject>");
		HmsRtsAdapter hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		assertTrue(hms.openProject(watershed));
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		assertNotNull("the meteorological plug-in loads at the start", mfp);

		AtomicReference<MfpAlternative> made = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			MfpAltObjectFactory factory = new MfpAltObjectFactory(mfp);
			// The factory's panel must be a NewMfpAlternativePanel; createObject reads the name
			// set on it.
			NewMfpAlternativePanel panel = (NewMfpAlternativePanel) factory.createNewObjectPanel();
			panel.setName("Storm");
			made.set((MfpAlternative) factory.createObject(panel));
		});
		MfpAlternative alt = made.get();
		assertNotNull("the alternative is made", alt);
		// The project holds one basin model and one zone configuration, and the new alternative
		// carries their names.
		assertEquals("Basin", alt.getBasinModelName());
		assertEquals("Zones", alt.getPrecipZoneConfigName());

		// Found by name rather than position in the plug-in's list.
		ModelAlternative modelAlt = mfp.getModelAlternatives(null).stream().filter(a -> "Storm".equals(a.getName())).findFirst().orElse(null);
		assertNotNull(modelAlt);
		ModelAlternative flow = hms.getModelAlternatives(null).get(0);
		ForecastRun run = ProgramDriver.addRun(watershed, "Run M");
		EventQueue.invokeAndWait(() -> {
			// The meteorological alternative comes first, so its output exists when the hydrologic
			// alternative computes.
			run.setModelAlternatives(List.of(modelAlt, flow));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fc M", "met compute");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);

		// the forecast's copy of the alternative gets forecast precipitation and temperature per zone
		ForecastRun forecastRun = forecast.getForecastRun("Run M");
		ModelAlternative forecastAlt = forecastRun.getModelAlternatives().get(0);
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecastRun, forecastAlt));
		MfpAlternative fcAlt = mfp.getSimulationAlt(forecastAlt);
		fcAlt.setModelAlternative(forecastAlt);
		fcAlt.setForecastPrecipType(ForecastPrecipType.MANUAL_ENTRY);
		fcAlt.setFutPrecipDuration(3, 2);
		// North gets 1, 2 and 3 inches; the check below expects them back as 25.4, 50.8 and 76.2
		// millimetres.
		fcAlt.getZonePrecip("North").setPrecip(new double[] {1, 2, 3});
		fcAlt.getZonePrecip("South").setPrecip(new double[] {4});
		// entered temperatures are kept at UTC times, as the editor makes them
		int start = forecast.getRunTimeWindow().getStartTime().value() - watershed.getTimeZone().getRawOffset() / 60_000;
		for (String zone : new String[] {"North", "South"})
		{
			TemperatureContainer temps = new TemperatureContainer();
			int[] times = new int[72];
			double[] values = new double[72];
			for (int i = 0; i < 72; i++)
			{
				// Hourly times from start+60 to start+4320, one for each of the 72 values.
				times[i] = start + 60 * (i + 1);
				values[i] = zone.equals("North") ? -2 : 4;
			}
			temps.setTimes(times);
			temps.setValues(values);
			temps.setUnits("DEG C");
			fcAlt.getSnowMeltOptions().setTemperatureValues(zone, temps);
		}
		assertTrue(fcAlt.saveData());
		// the hydrologic model after it: Upper takes the meteorological output, Lower an inches
		// record of the same rain (none in the look-back, the North zone's typed inches after)
		List<DataLocation> inputs = hms.getDataLocations(flow, DataLocation.INPUT_LOCATIONS);
		// Inputs are taken by position; the first gets the path with F part "--", the same F part
		// the catalog search below matches.
		inputs.get(0).setDssPath("//Upper/PRECIP-INC//1Hour/--/");
		inputs.get(1).setDssPath("/SHED/LOWER/PRECIP-INC//1HOUR/OBS/");
		assertTrue(hms.setDataLocations(flow, inputs));
		int lookback = forecast.getRunTimeWindow().getLookbackTime().value();
		int steps = forecast.getRunTimeWindow().getNumLookbackSteps();
		int[] hours = new int[steps + 72];
		double[] inches = new double[hours.length];
		for (int i = 0; i < hours.length; i++)
		{
			hours[i] = lookback + 60 * (i + 1);
			// Only the three indices from steps onward get 1, 2 and 3; with steps = 24, indices
			// 24, 25 and 26 hold them and every other value is 0, matching North's typed inches.
			inches[i] = i >= steps && i < steps + 3 ? i - steps + 1 : 0;
		}
		TimeSeriesContainer rain = new TimeSeriesContainer();
		rain.fullName = "/SHED/LOWER/PRECIP-INC//1HOUR/OBS/";
		rain.units = "IN";
		rain.set(hours, inches);
		// Written before the compute so the hydrologic model can read Lower's record.
		new HecDataManager(forecast.getForecastDSSFilename()).write(rain);
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run M"), true));

		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		// The record written above has F part OBS, so it is left out; the two paths expected are
		// those with F part "--".
		List<String> paths = dss.getCatalog(true, "/*/*/PRECIP-INC/*/*/--/");
		assertEquals(paths.toString(), 2, paths.size());
		TimeSeriesContainer upper = dss.readTimeSeries(paths.get(1), null, null);
		// The series ends with its 72 forecast hours, so indices length-72 to length-70 are the
		// first three; with 96 values that is indices 24 to 26.
		double[] forecastValues = Arrays.copyOfRange(upper.values, upper.values.length - 72, upper.values.length - 69);
		assertArrayEquals("the inches typed, in millimetres", new double[] {25.4, 50.8, 76.2}, forecastValues, 1e-9);
		assertEquals("MM", upper.units);
		List<String> flows = dss.getCatalog(true, "/*/*/FLOW/*/*/*/");
		// Index 0 is read as the flow from the inches record and index 1 as the flow from the
		// millimetres.
		double[] fromInches = dss.readTimeSeries(flows.get(0), null, null).values;
		double[] fromMillimetres = dss.readTimeSeries(flows.get(1), null, null).values;
		// length-70 is the third forecast hour, the last hour that has rain.
		assertTrue("flow after the rain", fromMillimetres[fromMillimetres.length - 70] > 0);
		assertArrayEquals("the hydrologic model reads the millimetres as the inches typed", fromInches, fromMillimetres, 1e-6);
		assertEquals("the outputs: each subbasin's precipitation and the temperature grid", 3, mfp.getDataLocations(forecastAlt, 1).size());
		List<String> grids = dss.getCatalog(true, "/SHG/SHED/AIRTEMP/*/*/*/");
		assertEquals("one temperature grid per forecast hour", 72, grids.size());
		// The file's name is the same "--" used as the F part of the series paths.
		File summary = new File(forecast.getForecastDirectory(), "mfp/--.html");
		assertTrue(summary + " is written", summary.isFile() && Files.readString(summary.toPath()).contains("North"));
		SimpleDateFormat gmt = new SimpleDateFormat("dd MMM yyyy, HH:mm 'GMT'");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The local start in milliseconds less the raw offset, formatted in GMT; with an offset of
		// -6 hours, a local 12:00 reads as 18:00 GMT.
		String forecastStart = gmt.format(new Date(forecast.getRunTimeWindow().getStartTime().getTimeInMillis() - watershed.getTimeZone().getRawOffset()));
		assertTrue("the time of forecast in GMT", Files.readString(summary.toPath()).contains("Forecast Start Time: </TD><TD>" + forecastStart));
		OutputElement report = mfp.getOutputReports(forecastAlt).get(0);
		// A failed assertion inside the task makes invokeAndWait throw InvocationTargetException,
		// which fails the test.
		EventQueue.invokeAndWait(() -> assertTrue(mfp.displayOutput(report, List.of())));
		// Polls every window for a showing TextFileReaderFrame with this title.
		assertNotNull("the summary window is shown", ProgramDriver.waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof TextFileReaderFrame && "MFP Summary".equals(((Frame) w).getTitle()))
				{
					return w;
				}
			}
			return null;
		}));
	}
}
