package hec2.rts.action;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.GageInterpDialog;
import client.ProgramDriver;
import client.RTS;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * With a new watershed open, runs gage interpolation over the Data Acquisition time window
 * through its dialog; the interpolation program notes the start and end it is given in its log.
 */
public class GageInterpTest
{
	@Test(timeout = 300_000)
	public void gageInterpolationRunsTheScriptWithTheTimeWindow() throws Exception
	{
		ProgramDriver.startWithWatershed("Interp");
		File out = new File(Files.createTempDirectory("interp").toFile(), "interp.log");
		// The program runs the interpolation program found on the PATH; the test's PATH is fixed, so
		// the program's stand-in is named by its folder, and its log by its environment.
		RunGageInterpAction action = new RunGageInterpAction()
		{
			@Override
			protected boolean exec(String[] cmd)
			{
				return super.exec(new String[] {"env", "RUNINTERPOLATE_LOG=" + out, new File("../stubs/bin", cmd[0]).getAbsolutePath(), cmd[1], cmd[2]});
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
		assertNotNull("the interpolation ran", written);
		assertTrue(written, written.matches(".* from \\d{4}\\.\\d\\d\\.\\d\\d-\\d{4} to .*"));
		assertNotNull("and its end is told", ProgramDriver.waitFor(() -> RTS.getBrowserFrame().getMessagesView().getMessageView("Messages", false).getText().contains("gageInterp finished successfully") ? "told" : null));
	}
}
