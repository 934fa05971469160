package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.factory.MfpAltObjectFactory;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.ui.NewMfpAlternativePanel;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * A meteorological alternative is made through its New Alternative panel against the zones of the
 * hydrologic model's basin, given forecast precipitation per zone, and computed inside a forecast
 * run: each subbasin's precipitation series and the run's HTML summary are written.
 */
public class MfpComputeTest
{
	@Test(timeout = 300_000)
	public void alternativeAgainstTheHydrologicZonesComputesInAForecastRun() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("MfpShed");
		File project = new File(watershed.getProjectDirectory(), "hms/MfpShed.xml");
		project.getParentFile().mkdirs();
		Files.writeString(project.toPath(), "<HmsProject name=\"MfpShed\"><BasinModel name=\"Basin\">"
				+ "<Subbasin name=\"Upper\" area=\"2\"/><Subbasin name=\"Lower\" area=\"3\"/><ZoneConfiguration name=\"Zones\">"
				+ "<Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone><Zone name=\"South\"><BasinElement name=\"Lower\"/></Zone>"
				+ "</ZoneConfiguration></BasinModel><MetModel name=\"Met\" precipMethod=\"Specified Hyetograph\"/></HmsProject>");
		HmsRtsAdapter hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		assertTrue(hms.openProject(watershed));
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		assertNotNull("the meteorological plug-in loads at the start", mfp);

		AtomicReference<MfpAlternative> made = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			MfpAltObjectFactory factory = new MfpAltObjectFactory(mfp);
			NewMfpAlternativePanel panel = (NewMfpAlternativePanel) factory.createNewObjectPanel();
			panel.setName("Storm");
			made.set((MfpAlternative) factory.createObject(panel));
		});
		MfpAlternative alt = made.get();
		assertNotNull("the alternative is made", alt);
		assertEquals("Basin", alt.getBasinModelName());
		assertEquals("Zones", alt.getPrecipZoneConfigName());
		alt.setForecastPrecipType(ForecastPrecipType.MANUAL_ENTRY);
		alt.setFutPrecipDuration(3, 2);
		alt.getZonePrecip("North").setPrecip(new double[] {1, 2, 3});
		alt.getZonePrecip("South").setPrecip(new double[] {4});
		assertTrue(alt.saveData());

		ModelAlternative modelAlt = mfp.getModelAlternatives(null).stream().filter(a -> "Storm".equals(a.getName())).findFirst().orElse(null);
		assertNotNull(modelAlt);
		ForecastRun run = ProgramDriver.addRun(watershed, "Run M");
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(modelAlt));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fc M", "met compute");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run M"), true));

		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		List<String> paths = dss.getCatalog(true, "/*/*/PRECIP-INC/*/*/*/");
		assertEquals(paths.toString(), 2, paths.size());
		TimeSeriesContainer upper = dss.readTimeSeries(paths.get(1), null, null);
		double[] forecastValues = Arrays.copyOfRange(upper.values, upper.values.length - 72, upper.values.length - 69);
		assertArrayEquals(new double[] {1, 2, 3}, forecastValues, 0);
		File summary = new File(forecast.getForecastDirectory(), "mfp/--.html");
		assertTrue(summary + " is written", summary.isFile() && Files.readString(summary.toPath()).contains("North"));
	}
}
