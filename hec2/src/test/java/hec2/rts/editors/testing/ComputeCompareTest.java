package hec2.rts.editors.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;
import hec2.rts.util.ForecastTester;

import java.awt.EventQueue;
import java.io.File;

import org.junit.Test;

/**
 * Compares a forecast's records with its reference records through the Compute and Compare
 * Results window over a test configuration: the results window lists the record out of its
 * tolerance and not the one within it.
 */
public class ComputeCompareTest
{
	@Test(timeout = 300_000)
	public void compareReportsTheRecordOutOfTolerance() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		Forecast forecast = ProgramDriver.newForecast("Fc T", "");
		assertNotNull(forecast);
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().saveForecastAction());
		ComputeTesting.write(forecast.getForecastDSSFilename(), "/B/GAGE/FLOW//1HOUR/WITHIN/", 1.05, 2);
		ComputeTesting.write(ForecastTester.getReferenceDssFile(forecast), "/B/GAGE/FLOW//1HOUR/WITHIN/", 1, 2);
		ComputeTesting.write(forecast.getForecastDSSFilename(), "/B/GAGE/FLOW//1HOUR/OUT/", 1, 7);
		ComputeTesting.write(ForecastTester.getReferenceDssFile(forecast), "/B/GAGE/FLOW//1HOUR/OUT/", 1, 2);
		File config = ComputeTesting.config(ws, "Fc T", "/B/GAGE/FLOW//1HOUR/WITHIN/", "/B/GAGE/FLOW//1HOUR/OUT/");

		String text = ComputeTesting.compare(config, false);
		assertTrue(text, text.contains("/B/GAGE/FLOW//1HOUR/OUT/"));
		assertFalse(text, text.contains("/B/GAGE/FLOW//1HOUR/WITHIN/"));
	}
}
