/*
 * One test builds the scheduler with user.home pointed at a temporary folder, adds a script job
 * due two seconds later, then polls the jobs file and the job's status. It checks the script's
 * output and deletes the job twice.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.model.JobTask;
import hec.model.SchedulableJob;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * The local scheduler keeps a script job in the user's home folder, runs it at its start time, lists
 * it with its status and deletes it.
 */
public class RtsSchedulerTest
{
	@Test(timeout = 120_000)
	public void scriptJobRunsAtItsTimeAndIsListedAndDeleted() throws Exception
	{
		File dir = Files.createTempDirectory("rts-scheduler").toFile();
		File out = new File(dir, "out.txt");
		File script = new File(dir, "job.py");
		// The raw string keeps backslashes in a Windows path from being read as escapes by the
		// script.
		Files.write(script.toPath(), ("open(r'" + out.getPath() + "', 'w').write('ran')\n").getBytes("UTF-8"));

		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath()); // the scheduler keeps its jobs file and log there
		RtsScheduler scheduler;
		try
		{
			scheduler = new RtsScheduler();
		}
		finally
		{
			// Restored right after construction; the jobs file still appears in the temporary
			// folder, so the scheduler must take its folder when it is built.
			System.setProperty("user.home", userHome);
		}
		long start = System.currentTimeMillis() + 2000;
		scheduler.addJob(new JobTask(script.getPath(), new SchedulableJob("test", new Date(start), 0)));

		File kept = new File(dir, "scriptJobs.dat");
		// Polls up to 50 times at 100 ms, five seconds in all.
		for (int i = 0; i < 50 && !kept.isFile(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue("the jobs are kept in the user's home folder", kept.isFile());

		Vector jobs = scheduler.jobsStatus();
		assertEquals(1, jobs.size());
		assertEquals(script.getPath(), ((JobTask) jobs.get(0)).getName());
		// About half a second has passed, well short of the two-second start, so no output may
		// exist yet.
		Thread.sleep(500);
		assertFalse("not run before its time", out.exists());

		// This loop has no bound of its own; the 120-second test timeout ends it.
		while (!"Completed".equals(((JobTask) scheduler.jobsStatus().get(0)).getStatus()))
		{
			Thread.sleep(200);
		}
		assertTrue("run at its time", ((JobTask) scheduler.jobsStatus().get(0)).getLastRunTime() >= start);
		assertEquals("ran", new String(Files.readAllBytes(out.toPath()), "UTF-8"));

		assertTrue(scheduler.deleteJob(script.getPath()));
		assertTrue(scheduler.jobsStatus().isEmpty());
		// A second delete of the same name finds no job and returns false.
		assertFalse(scheduler.deleteJob(script.getPath()));
	}
}
