/*
 * Checks that a saved extract group run by name copies the window's values into the forecast. The
 * program is started with a temporary home and project location. A UTC project and a forecast with
 * a two-hour extract window are set up, and a source record file gets five hourly values. The
 * group built by extractGroup, which the editor test reuses, is saved where the editor saves
 * groups and run through DataExchangeRunner.extract.
 */
package hec2.rts.editors.extract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectLocationManager;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Runs a saved extract group by name for the open forecast: the group reads a record from a record
 * file and the values in the forecast's extract window land in the forecast's .dss.
 */
public class ExtractRunTest
{
	private static final String PATH = "/B/GAGE/FLOW//1HOUR/OBS/";

	@Test(timeout = 300_000)
	public void extractMovesTheWindowIntoTheForecast() throws Exception
	{
		File home = Files.createTempDirectory("rts-extract").toFile();
		File watersheds = new File(home, "watersheds");
		assertTrue(watersheds.mkdirs());
		// The program is pointed at the temporary home before it starts.
		System.setProperty("CWMS_HOME", home.getPath());
		ProjectLocationManager.addProjectLocation("Extract test", watersheds.getPath());
		RTS.main(new String[0]);
		// Polls for up to two minutes for the main window; the assertion below only checks that
		// the window exists.
		long end = System.currentTimeMillis() + 120_000;
		while ((Browser.getBrowserFrame() == null || !Browser.getBrowserFrame().isShowing()) && System.currentTimeMillis() < end)
		{
			Thread.sleep(500);
		}
		assertNotNull("the main window is shown", RTS.getBrowserFrame());

		File shed = new File(watersheds, "shed");
		assertTrue(shed.mkdirs());
		Project project = new Project(FileManagerImpl.getFileManager().getFile(new File(shed, "shed.prj").getPath()));
		project.setTimeZone(TimeZone.getTimeZone("UTC"));
		Project.setCurrentProject(project);

		File source = new File(home, "gages.dss");
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fullName = PATH;
		// HecTime values count minutes, hence the 60-minute steps.
		int t0 = new HecTime("01Jan2020", "0000").value();
		// Values 1 to 5 sit at 00:00 through 04:00.
		in.set(new int[] {t0, t0 + 60, t0 + 120, t0 + 180, t0 + 240}, new double[] {1, 2, 3, 4, 5});
		new HecDataManager(source.getPath()).write(in);

		Forecast forecast = new Forecast();
		forecast.setName("F1");
		forecast.setProject(project);
		File fdir = new File(shed, "forecast/F1");
		assertTrue(fdir.mkdirs());
		forecast.setForecastDirectory(fdir.getPath());
		ForecastRunTimeWindow window = new ForecastRunTimeWindow();
		// Extract start 01:00 and forecast time 03:00 take the values at 01:00, 02:00 and 03:00,
		// that is 2, 3 and 4.
		window.setExtractStartTime("01Jan2020 0100");
		window.setStartTime("01Jan2020 0300");
		forecast.setRunTimeWindow(window);
		// Makes this the open forecast on the forecast tab, which the run by name acts on.
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().setForecast(forecast));

		NodeExchangeConfigurationData group = extractGroup(source, "Gages", PATH);

		// Saved where the extract editor saves its groups, then run by name as a script does.
		group.save(project.getProjectDirectory() + "\\shared\\extract\\");
		new DataExchangeRunner().extract("Gages");

		TimeSeriesContainer out = new HecDataManager(forecast.getForecastDSSFilename()).readTimeSeries(PATH, null, null);
		assertNotNull("the record is in the forecast's .dss", out);
		// Exactly three values: nothing outside the window is expected.
		assertArrayEquals(new double[] {2, 3, 4}, out.values, 0);
	}

	/**
	 * An extract group as the extract editor makes one: the record file store, the set into the
	 * model plug-ins and the set into the forecast's .dss, then a row for the record.
	 */
	static NodeExchangeConfigurationData extractGroup(File source, String name, String record) throws Exception
	{
		DataExchangeConfiguration configuration = new DataExchangeConfiguration();
		DxForecastUtil.initializeBaseConfiguration(configuration);
		DataStoredssfile store = (DataStoredssfile) configuration.newDataStore("dssfile", "DSS");
		store.setDssFilePath(source.getPath());
		Map<String, DataStore> stores = configuration.getDataStoreMap();
		DataExchangeSet set1 = configuration.newDataExchangeSet(null, name, "ts-dataexchange-set");
		// The second set's name is the first's with 1 appended, for example Gages and Gages1.
		DataExchangeSet set2 = configuration.newDataExchangeSet(null, name + "1", "ts-dataexchange-set");
		// Both sets read from the source file store; they differ only in side B.
		set1.setDataStoreRefA(stores, store.getDataStoreRef());
		set1.setDataStoreRefB(stores, configuration.getDataStore(DxForecastUtil.getBaseDataModelPluginDataStoreId()).getDataStoreRef());
		set2.setDataStoreRefA(stores, store.getDataStoreRef());
		set2.setDataStoreRefB(stores, configuration.getDataStore(DxForecastUtil.getBaseDataForecastDssFileDataStoreId()).getDataStoreRef());
		NodeExchangeConfigurationData group = new NodeExchangeConfigurationData(configuration, set1, set2, false);
		// The group holds just this one record.
		group.addRecord(record, null);
		return group;
	}
}
