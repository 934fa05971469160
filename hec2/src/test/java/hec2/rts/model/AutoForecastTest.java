package hec2.rts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.heclib.util.HecTime;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Defines an automatic forecast in a new watershed, weekly on Monday and Wednesday, and schedules
 * it as its dialog does (the days go to the scheduler as one comma list), and a monthly one with no
 * empty argument; then starts the program
 * as the task scheduler does, `autoforecast <name> <watershed file>`: it creates and computes the
 * forecast, posts, archives it and exits, leaving its log.
 */
public class AutoForecastTest
{
	@Test(timeout = 400_000)
	public void autoforecastCommandCreatesComputesArchivesAndExits() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		EventQueue.invokeAndWait(() -> {
			AutoForecast af = new AutoForecast();
			af.setName("Morning");
			HecTime at = new HecTime();
			at.set("16Dec2026 0800");
			af.setForecastTime(at);
			af.setScheduledRunTime(at);
			af.setAutoForecastType(AutoForecastType.Recurring);
			af.setRecurranceType(RecurranceType.Weekly);
			af.setRecurranceDays(Arrays.asList(DaysOfWeek.Monday, DaysOfWeek.WednesDay));
			af.setLookbackInfo(24, TimeIncrementType.HOURS);
			af.setEndInfo(2, TimeIncrementType.DAYS);
			af.setForecastRunNames(Arrays.asList("Run A"));
			af.setPostResults(true);
			af.setArchiveForecast(true);
			af.setCloseCavi(true);
			AutoForecastManager mgr = ws.getAutoforecastManager();
			assertTrue(mgr.addAutoForecast(af));
			assertTrue(mgr.scheduleAutoForecast(af));
			List<String> command = af.getCommandLine();
			assertEquals(command.toString(), "MON,WED", command.get(command.indexOf("/D") + 1));
			// Monthly on the first: no empty argument reaches the scheduler.
			AutoForecast monthly = new AutoForecast();
			monthly.setName("Monthly");
			monthly.setScheduledRunTime(at);
			monthly.setAutoForecastType(AutoForecastType.Recurring);
			monthly.setRecurranceType(RecurranceType.Monthly);
			monthly.setSelectedDays(Arrays.asList("1"));
			assertTrue(mgr.scheduleAutoForecast(monthly));
			assertTrue(monthly.getCommandLine().toString(), !monthly.getCommandLine().contains(""));
			mgr.setModified(true);
			RTS.getBrowserFrame().saveProjectAction();
		});
		String wshdFile = new File(ws.getProjectFile().getAbsolutePath()).getPath();
		File home = new File(ProgramDriver.watersheds.getParentFile(), "auto");
		home.mkdirs();
		File log = new File(home, "autoforecast.log");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.io.tmpdir=" + home, "-Duser.home=" + System.getProperty("user.home"),
			"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot", System.getProperty("user.home")), "-DCWMS_HOME=" + System.getProperty("CWMS_HOME"),
			"-cp", System.getProperty("java.class.path"), "client.RTS", "autoforecast", "Morning", wshdFile)
			.redirectErrorStream(true).redirectOutput(log).start();
		try
		{
			assertTrue("the program exits", p.waitFor(240, TimeUnit.SECONDS));
		}
		finally
		{
			p.destroyForcibly();
		}
		String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.contains("runForecast:computing Morning-"));

		File[] forecasts = new File(ProgramDriver.watersheds, "forecast").listFiles((d, n) -> n.startsWith("Morning-"));
		assertNotNull(forecasts);
		assertEquals(1, forecasts.length);
		File[] zips = new File(ws.getProjectDirectory(), "archive").listFiles((d, n) -> n.endsWith(".zip"));
		assertNotNull("archived", zips);
		assertEquals(1, zips.length);
	}
}
