package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.model.DataScreeningSpecifier;
import hec2.rts.plugins.standalone.impl.mfp.model.IZoneSpecifier;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataCalculator;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataEntry;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataManager;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataManager.MissingFillDataMethod;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;

/**
 * In a forecast, the observed series of the meteorological alternative's precipitation gages are
 * screened (a value above the limit becomes missing) and one chosen gap is filled by linear
 * interpolation, in its own gage's series only; the run's look-back precipitation, from the
 * hydrologic model's hyetographs of the gages, then averages the filled value and takes a gap
 * left missing as missing.
 */
public class MfpScreeningTest
{
	private static final String GAGE = "/SHED/GAGE1/PRECIP-INC//1HOUR/OBS/";
	private static final String GAGE2 = "/SHED/GAGE2/PRECIP-INC//1HOUR/OBS/";

	@Test(timeout = 300_000)
	public void gageSeriesIsScreenedAndItsGapFilled() throws Exception
	{
		Forecast forecast = MfpFixture.forecast("ScreenShed", "<BasinModel name=\"Basin\"><Subbasin name=\"Upper\"/>"
				+ "<ZoneConfiguration name=\"Zones\"><Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone></ZoneConfiguration></BasinModel>"
				+ "<MetModel name=\"Met\"><PrecipGage name=\"Gage1\" pathname=\"" + GAGE + "\"/><PrecipGage name=\"Gage2\" pathname=\"" + GAGE2
				+ "\"/></MetModel>", "Gaged", "Run S");
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		ForecastRun forecastRun = forecast.getForecastRun("Run S");
		ModelAlternative forecastAlt = forecastRun.getModelAlternatives().get(0);
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecastRun, forecastAlt));
		MfpAlternative alt = mfp.getSimulationAlt(forecastAlt);
		alt.setModelAlternative(forecastAlt);

		// observed hourly precipitation over the look-back: 0.1 each hour, 9.9 (bad) at hour 3, none at hour 5;
		// the second gage 0.2 and 0.25 in turn
		int lookback = forecast.getRunTimeWindow().getLookbackTime().value();
		int[] times = new int[72];
		double[] values = new double[72];
		for (int i = 0; i < 72; i++)
		{
			times[i] = lookback + 60 * (i + 1);
			values[i] = i == 2 ? 9.9 : 0.1 * (i + 1);
		}
		TimeSeriesContainer obs = new TimeSeriesContainer();
		obs.fullName = GAGE;
		obs.set(times, values);
		obs.values[4] = TimeSeriesContainer.UNDEFINED_DOUBLE;
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		dss.write(obs);
		TimeSeriesContainer obs2 = new TimeSeriesContainer();
		obs2.fullName = GAGE2;
		obs2.units = "IN";
		obs2.set(times, IntStream.range(0, 72).mapToDouble(i -> i % 2 == 0 ? 0.2 : 0.25).toArray());
		dss.write(obs2);

		List<IZoneSpecifier> gages = alt.getPrecipGagesAsZoneSpec();
		assertEquals(2, gages.size());
		DataScreeningSpecifier screening = new DataScreeningSpecifier(0.0, 5.0, 100.0, null, false, "Missing", true, alt);
		screening.setSpecifiers(gages);
		Thread screen = new Thread(() -> {
			try
			{
				screening.screenData(null);
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		screen.start();
		ProgramDriver.waitFor(() -> screen.isAlive() ? null : screen);
		assertTrue(screening.isApplied());
		assertEquals(TimeSeriesContainer.UNDEFINED_DOUBLE, dss.readTimeSeries(GAGE, null, null).values[2], 0);

		alt.getDataFillingOptions().setDefaultPrecipitationFillMethod(MissingFillDataMethod.LINEAR_INTERPOLATION);
		MissingDataManager gaps = new MissingDataCalculator(alt).getObservedPrecipMissingDataManager();
		MissingDataCalculator.fillMissingData(gaps, gaps.getMissingDataMap().get(GAGE).get(1), 60, "IN", null);
		TimeSeriesContainer filled = dss.readTimeSeries(GAGE, null, null);
		int at = Arrays.binarySearch(filled.times, times[2]);
		assertEquals("a gap not chosen stays missing", -901.0, filled.values[at], 0);
		assertEquals(0.5, filled.values[at + 2], 1e-9);
		assertEquals("the other gage is left as it was", 0.2, dss.readTimeSeries(GAGE2, null, null).values[4], 1e-9);

		// the run's look-back precipitation (in millimetres) averages the gages with a value
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run S"), true));
		TimeSeriesContainer upper = dss.readTimeSeries(dss.getCatalog(false, "/*/UPPER/PRECIP-INC/*/*/--/").get(0), null, null);
		at = Arrays.binarySearch(upper.times, times[2]);
		assertEquals(obs2.values[2] * 25.4, upper.values[at], 1e-9);
		assertEquals((0.5 + 0.2) / 2 * 25.4, upper.values[at + 2], 1e-9);

		// the second gage's record stops two hours before the run start: filling the hours after
		// it with zero leaves its earlier values
		int kept = (forecast.getRunTimeWindow().getStartTime().value() - lookback) / 60 - 2;
		dss.delete(GAGE2);
		TimeSeriesContainer early = new TimeSeriesContainer();
		early.fullName = GAGE2;
		early.units = "IN";
		early.set(Arrays.copyOf(times, kept), Arrays.copyOf(obs2.values, kept));
		dss.write(early);
		alt.getDataFillingOptions().setDefaultPrecipitationFillMethod(MissingFillDataMethod.SET_TO_ZERO);
		gaps = new MissingDataCalculator(alt).getObservedPrecipMissingDataManager();
		List<MissingDataEntry> gage2Gaps = gaps.getMissingDataMap().get(GAGE2);
		MissingDataCalculator.fillMissingData(gaps, gage2Gaps.get(gage2Gaps.size() - 1), 60, "IN", null);
		TimeSeriesContainer zeroed = dss.readTimeSeries(GAGE2, null, null);
		assertEquals("a value before the filled hours", 0.2, zeroed.values[Arrays.binarySearch(zeroed.times, times[4])], 1e-9);
	}
}
