package hec2.rts.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The compute manager lists the forecast's runs, checked when they need computing; Compute runs
 * the checked runs into the forecast's .dss. A run whose program fails ends failed in its window
 * and its log names the program's error.
 */
public class ComputeManagerTest
{
	@Test(timeout = 300_000)
	public void computeManagerComputesTheCheckedRuns() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		f.run = f.forecast.getForecastRun("Run A");
		assertTrue(f.computeFromManager().wasComputeSuccessful());
		assertTrue(f.log(), f.log().contains("Compute complete."));
		assertArrayEquals(new double[] {3, 5, 8}, f.values("Supplemental", "AddOne"), 0);
		f.failProgram("rating table missing");
		assertFalse("the failed run ends failed", f.computeFromManager().wasComputeSuccessful());
		assertTrue(f.log(), f.log().contains("ERROR: rating table missing") && f.log().contains("Compute failed."));
	}
}
