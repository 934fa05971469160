package hec2.rts.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * A second compute skips the models computed since their inputs last changed; Compute with
 * Ctrl held recomputes them all.
 */
public class RecomputeAllTest
{
	@Test(timeout = 300_000)
	public void ctrlComputeRecomputesEveryModel() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		// Compute times are kept to the minute: the inputs were last changed minutes ago.
		long before = System.currentTimeMillis() - 180_000;
		try (Stream<Path> files = Files.walk(ProgramDriver.watersheds.toPath()))
		{
			files.forEach(p -> p.toFile().setLastModified(before));
		}
		assertTrue(f.compute(false).wasComputeSuccessful());
		assertTrue(f.compute(false).wasComputeSuccessful());
		String log = f.log();
		assertTrue(log, log.contains("Skipped Scripting alternative Doubler.") && log.contains("Skipped Supplemental alternative AddOne."));
		assertFalse(log, log.contains("Script Completed"));

		assertTrue(f.compute(true).wasComputeSuccessful());
		log = f.log();
		assertTrue(log, log.contains("Script Completed") && log.contains("added one to 3 values"));
		assertFalse(log, log.contains("Skipped Scripting alternative") || log.contains("Skipped Supplemental alternative"));
	}
}
