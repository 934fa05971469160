package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationPattern;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A zone's forecast precipitation comes from a 6-hour point QPF record of the forecast's .dss:
 * the compute spreads each QPF value over the hours it covers by the pattern of the alternative's
 * precipitation transformation set, and evenly where the set has no pattern.
 */
public class MfpPointQpfTest
{
	private static final String QPF = "/SHED/NORTH/PRECIP-INC//6HOUR/QPF/";

	@Test(timeout = 300_000)
	public void pointQpfIsSpreadByTheTransformationSet() throws Exception
	{
		Forecast forecast = MfpFixture.forecast("QpfShed", "<BasinModel name=\"Basin\"><Subbasin name=\"Upper\"/>"
				+ "<ZoneConfiguration name=\"Zones\"><Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone></ZoneConfiguration></BasinModel>"
				+ "<MetModel name=\"Met\"/>", "Qpf", "Run Q");
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		// a one-day forecast: its QPF is read from the day before
		int start = forecast.getRunTimeWindow().getStartTime().value();
		HecTime end = new HecTime();
		end.set(start + 1440);
		forecast.getRunTimeWindow().setEndTime(end);
		ForecastRun forecastRun = forecast.getForecastRun("Run Q");
		ModelAlternative forecastAlt = forecastRun.getModelAlternatives().get(0);
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecastRun, forecastAlt));
		MfpAlternative alt = mfp.getSimulationAlt(forecastAlt);
		alt.setModelAlternative(forecastAlt);
		alt.setForecastPrecipType(ForecastPrecipType.POINT_QPF);
		alt.setFutPrecipDuration(24, 2);
		alt.getZonePrecip("North").setDSSIdentifier(new DSSIdentifier(forecast.getForecastDSSFilename(), QPF));
		// a transformation set that puts the first 6-hour QPF into its first two hours
		TransformationSetManager sets = mfp.getTransformationManager(alt);
		ForecastTransformationSet front = sets.createQpfSet("Front", "front loaded");
		front.set6hourPattern(new ArrayList<>(List.of(new TransformationPattern(new double[] {0.5, 0.5, 0, 0, 0, 0}))));
		alt.setPrecipTransformationName("Front");
		assertTrue(alt.saveData());

		// 6 mm in each of the first two 6-hour periods of the forecast
		TimeSeriesContainer qpf = new TimeSeriesContainer();
		qpf.fullName = QPF;
		qpf.units = "MM";
		qpf.type = "PER-CUM";
		qpf.set(new int[] {start + 360, start + 720}, new double[] {6, 6});
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		dss.write(qpf);

		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run Q"), true));
		List<String> paths = dss.getCatalog(true, "/*/UPPER/PRECIP-INC/*/1HOUR/*/");
		assertEquals(paths.toString(), 1, paths.size());
		TimeSeriesContainer upper = dss.readTimeSeries(paths.get(0), null, null);
		int first = Arrays.binarySearch(upper.times, start + 60);
		assertArrayEquals("the set's pattern, then an even spread",
				new double[] {3, 3, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0}, Arrays.copyOfRange(upper.values, first, first + 13), 1e-9);

		// a three-day forecast reads the same QPF from its start
		HecTime later = new HecTime();
		later.set(start + 3 * 1440);
		forecast.getRunTimeWindow().setEndTime(later);
		dss.delete(paths.get(0));
		RTS.getBrowserFrame().getForecastTab().setRecomputeAll(true);
		assertTrue("the longer run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run Q"), true));
		upper = dss.readTimeSeries(paths.get(0), null, null);
		first = Arrays.binarySearch(upper.times, start + 60);
		assertArrayEquals("the QPF of the forecast's first hours",
				new double[] {3, 3, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0}, Arrays.copyOfRange(upper.values, first, first + 13), 1e-9);
	}
}
