package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;

import org.junit.Test;

/**
 * Archives a new forecast through the Forecast tab to a .zip holding archive.info, then restores
 * it from that archive through the tab's restore action and its file chooser.
 */
public class ForecastArchiveTest
{
	@Test(timeout = 150_000)
	public void forecastIsArchivedAndRestored() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(watershed, "Run A");
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		assertNotNull("the new forecast is open", ProgramDriver.newForecast("Fc One", ""));

		tab.archiveForecastAction("kept", true, true);
		File[] zips = new File(watershed.getProjectDirectory(), "archive").listFiles((d, n) -> n.endsWith(".zip"));
		assertNotNull(zips);
		assertEquals(1, zips.length);
		try (ZipFile zip = new ZipFile(zips[0]))
		{
			assertNotNull("archive.info in " + zips[0], zip.getEntry("archive.info"));
			assertNotNull(zip.getEntry("Fc_One" + Forecast.FILE_EXT));
		}

		EventQueue.invokeLater(tab::restoreForecastAction);
		JFileChooser fc = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class));
		assertNotNull("the restore chooser is shown", fc);
		EventQueue.invokeAndWait(() -> {
			fc.setSelectedFile(zips[0]);
			fc.approveSelection();
		});
		Forecast restored = ProgramDriver.waitFor(() -> tab.getForecast() != null && "Fc One_1".equals(tab.getForecast().getName()) ? tab.getForecast() : null);
		assertNotNull("the restored forecast is open", restored);
		assertTrue(new File(restored.getForecastDirectory(), "archive.info").isFile());
		assertTrue(restored.getFile().exists());
	}
}
