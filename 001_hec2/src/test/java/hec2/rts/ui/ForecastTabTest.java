package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * With a new watershed open, creates a forecast through the Forecast tab's New Forecast dialog,
 * saves and closes it, opens it again and finds its folder and file on disk.
 */
public class ForecastTabTest
{
	@Test(timeout = 300_000)
	public void newForecastIsSavedClosedAndOpenedAgain() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(watershed, "Run A");
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		Forecast created = ProgramDriver.newForecast("Fc One", "made by a test");
		assertNotNull("the new forecast is open", created);
		assertEquals("Fc One", created.getName());

		EventQueue.invokeAndWait(() -> {
			assertTrue(tab.saveForecastAction());
			try
			{
				tab.closeForecast(false, false);
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
			assertNull(tab.getForecast());
		});
		AtomicReference<Forecast> reopened = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> reopened.set(tab.openForecast("Fc One")));
		assertNotNull("the forecast opens again", reopened.get());
		assertEquals("made by a test", reopened.get().getDescription());
		File folder = new File(reopened.get().getForecastDirectory());
		assertTrue("forecast folder " + folder, folder.isDirectory());
		assertTrue(folder.getPath(), folder.getPath().startsWith(ProgramDriver.watersheds.getPath()) && folder.getPath().contains("Fc_One"));
		File file = new File(reopened.get().getFile().getAbsolutePath());
		assertEquals("Fc_One" + Forecast.FILE_EXT, file.getName());
		assertTrue("forecast file " + file, file.isFile());
	}
}
