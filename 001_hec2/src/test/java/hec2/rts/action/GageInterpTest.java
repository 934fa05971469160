package hec2.rts.action;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.GageInterpDialog;
import client.ProgramDriver;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * With a new watershed open, runs gage interpolation over the Data Acquisition time window
 * through its dialog; a script of the test's own, in the interpolation script's place, writes the
 * start and end it is given to an output file.
 */
public class GageInterpTest
{
	@Test(timeout = 300_000)
	public void gageInterpolationRunsTheScriptWithTheTimeWindow() throws Exception
	{
		ProgramDriver.startWithWatershed("Interp");
		File bin = Files.createTempDirectory("bin").toFile();
		File out = new File(bin, "interp.out");
		File script = new File(bin, RunGageInterpAction.GAGE_INTERP_SCRIPT);
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$1 $2\" > " + out.getPath() + "\n").getBytes());
		assertTrue(script.setExecutable(true));
		// The program runs the script found on the PATH; the test's PATH is fixed, so the script
		// is named by its folder.
		RunGageInterpAction action = new RunGageInterpAction()
		{
			@Override
			protected boolean exec(String[] cmd)
			{
				cmd[0] = new File(bin, cmd[0]).getPath();
				return super.exec(cmd);
			}
		};
		EventQueue.invokeLater(() -> action.actionPerformed(null));
		assertNotNull("the time window dialog is shown", ProgramDriver.waitFor(() -> ProgramDriver.showing(GageInterpDialog.class), GageInterpDialog.class));
		String written = ProgramDriver.waitFor(() -> {
			try
			{
				return out.isFile() && out.length() > 0 ? new String(Files.readAllBytes(out.toPath())).trim() : null;
			}
			catch (java.io.IOException e)
			{
				return null;
			}
		});
		assertNotNull("the script wrote its output", written);
		String[] times = written.split(" ");
		assertTrue(written, times.length == 2 && times[0].matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}") && times[0].compareTo(times[1]) < 0);
	}
}
