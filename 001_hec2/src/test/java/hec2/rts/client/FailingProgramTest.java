package hec2.rts.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginAlt;

import java.io.File;

import org.junit.Test;

/**
 * The supplemental program of the forecast's alternative fails: the error it writes in its .log
 * and its exit value are in the compute log, and the compute fails.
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
	}
}
