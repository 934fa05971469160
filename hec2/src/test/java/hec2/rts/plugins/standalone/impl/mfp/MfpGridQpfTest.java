/*
 * Builds a forecast through MfpFixture for one subbasin in one zone, with a met model that takes
 * gridded precipitation. The forecast copy of the alternative is set to gridded QPF with a
 * multiplication factor of 2, reading QPF grids from the forecast's own DSS file. Three hourly 3
 * mm QPF grids are written at the forecast's first three UTC hours. After the compute, the grids
 * written under the run's F part are read back and expected to hold 6, 6 and 0.
 */
package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.RTS;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;

import java.util.List;

import org.junit.Test;

/**
 * Gridded QPF: the precipitation grids written for the forecast take the alternative's QPF
 * multiplication factor and end with its future precipitation, as its zone values do.
 */
public class MfpGridQpfTest
{
	/**
	 * The D and E parts are empty here; path fills them for each hour.
	 */
	private static final String QPF = "/SHG/SHED/PRECIP///QPF/";

	private static String time(HecTime t, boolean beginning)
	{
		HecTime c = new HecTime(t);
		c.showTimeAsBeginningOfDay(beginning);
		// The start time is formatted with showTimeAsBeginningOfDay(true) and the end with false,
		// so a midnight boundary takes the beginning-of-day form only in the start part.
		return c.date(4) + ":" + c.getTime(false);
	}

	/**
	 * The pathname for the one-hour grid that starts at startUtc and ends at startUtc+60.
	 */
	private static String path(String fPart, int startUtc)
	{
		HecTime s = new HecTime();
		s.set(startUtc);
		HecTime e = new HecTime();
		e.set(startUtc + 60);
		return "/SHG/SHED/PRECIP/" + time(s, true) + "/" + time(e, false) + "/" + fPart + "/";
	}

	@Test(timeout = 300_000)
	public void qpfGridsAreScaledAndEndWithTheFuturePrecipitation() throws Exception
	{
		Forecast forecast = MfpFixture.forecast("GridShed", "<BasinModel name=\"Basin\"><Subbasin name=\"Upper\" area=\"2\"><GridCell x=\"10\" y=\"20\" area=\"2\"/></Subbasin>"
				+ "<ZoneConfiguration name=\"Zones\"><Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone></ZoneConfiguration></BasinModel>"
				+ "<MetModel name=\"Met\" precipMethod=\"Gridded Precipitation\"><Grid type=\"Precipitation\" name=\"Precip\" pathname=\"/SHG/SHED/PRECIP///MET/\"/></MetModel>",
				"Gridded", "Run G");
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		ForecastRun forecastRun = forecast.getForecastRun("Run G");
		ModelAlternative forecastAlt = forecastRun.getModelAlternatives().get(0);
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecastRun, forecastAlt));
		MfpAlternative alt = mfp.getSimulationAlt(forecastAlt);
		alt.setModelAlternative(forecastAlt);
		alt.setForecastPrecipType(ForecastPrecipType.GRID_QPF);
		alt.setFutPrecipDuration(2, 2);
		// With factor 2, each 3 mm grid becomes 6 mm, giving the first two expected values.
		alt.setQpfMultFactor(2);
		alt.setForecastPrecipGridDSSIdentifier(new DSSIdentifier(forecast.getForecastDSSFilename(), QPF));
		assertTrue(alt.saveData());

		// 3 mm in each of the forecast's first three hours
		int startUtc = forecast.getRunTimeWindow().getStartTime().value() - forecast.getProject().getTimeZone().getRawOffset() / 60_000;
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		for (int h = 0; h < 3; h++)
		{
			HecTime s = new HecTime();
			s.set(startUtc + 60 * h);
			HecTime e = new HecTime();
			e.set(startUtc + 60 * (h + 1));
			GridInfo info = new GridInfo();
			info.setCellInfo(10, 20, 1, 1, 2000f);
			info.setGridTimes(s, e);
			info.setDataUnits("MM");
			// writeGrid must return 0 for each of the three hours.
			assertEquals(0, dss.writeGrid(path("QPF", startUtc + 60 * h), new GridData(new float[] {3}, info)));
		}
		// Released before the compute works on the same file.
		dss.done();

		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run G"), true));
		String fPart = forecastRun.getFPart(forecastAlt);
		// 3 × 2 = 6 for the first two hours; the third hour lies past the future precipitation, so
		// it holds 0.
		float[] expected = {6, 6, 0};
		for (int h = 0; h < 3; h++)
		{
			List<?> grid = DssFileManagerImpl.getDssFileManager().getGriddedData(new DSSIdentifier(forecast.getForecastDSSFilename(), path(fPart, startUtc + 60 * h)));
			assertEquals("forecast hour " + (h + 1), expected[h], ((GridData) grid.get(1)).getData()[0], 1e-6);
		}
	}
}
