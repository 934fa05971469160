package hec2.rts.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginAlt;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The supplemental program of the forecast's alternative fails: the error it writes in its .log
 * and its exit value are in the compute log, and the compute fails; so are the lines a program
 * prints to its output and error streams just before it exits.
 */
public class FailingProgramTest
{
	@Test(timeout = 300_000)
	public void programErrorIsInTheLog() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		SupplementalPluginAlt alt = new SupplementalPluginAlt();
		alt.setFile(FileManagerImpl.getFileManager().getFile(new File(f.forecast.getForecastDirectory(), "supplemental/AddOne.sAlt").getPath()));
		alt.setProject(Project.getCurrentProject());
		assertTrue(alt.readData());
		alt.setUserSpecifiedProgramArgs("Fail=rating table missing");
		alt.saveData();

		assertFalse("the compute fails", f.compute(false).wasComputeSuccessful());
		String log = f.log();
		assertTrue(log, log.contains("ERROR: rating table missing") && log.contains("returned 2"));
		// what a program prints as it exits is in the log too
		File sh = new File(f.forecast.getForecastDirectory(), "gauge.sh");
		Files.writeString(sh.toPath(), "#!/bin/sh\necho gauge feed missing\necho no rating for the gauge >&2\nexit 2\n");
		sh.setExecutable(true);
		alt.setProgramName(sh.getPath());
		alt.saveData();
		assertFalse("the compute fails", f.compute(false).wasComputeSuccessful());
		assertTrue(f.log(), f.log().contains("gauge feed missing") && f.log().contains("no rating for the gauge"));
	}
}
