package hec2.rts.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A script that raises an error fails the compute: the log tells the script's error, and the
 * supplemental program after it does not run.
 */
public class FailingScriptTest
{
	@Test(timeout = 300_000)
	public void scriptErrorIsInTheLog() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", "    raise ValueError('gage B has no data')");
		assertFalse("the compute fails", f.compute(false).wasComputeSuccessful());
		String log = f.log();
		assertTrue(log, log.contains("gage B has no data") && log.contains("Doubler"));
		assertFalse(log, log.contains("Computing Supplemental alternative AddOne"));
		assertNull(f.values("Supplemental", "AddOne"));
	}
}
