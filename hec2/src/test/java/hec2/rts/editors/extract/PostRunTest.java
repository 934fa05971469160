package hec2.rts.editors.extract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Runs a saved post group by name for the open forecast: the group reads a computed record from the
 * forecast's .dss and the values in the forecast's window land in a destination record file, under
 * the group's override version when it has one; with no forecast run selected it does not run.
 */
public class PostRunTest
{
	private static final String PATH = "/B/GAGE/FLOW//1HOUR/COMPUTED/";

	@Test(timeout = 300_000)
	public void postMovesTheWindowOutOfTheForecast() throws Exception
	{
		File home = Files.createTempDirectory("rts-post").toFile();
		File watersheds = new File(home, "watersheds");
		assertTrue(watersheds.mkdirs());
		System.setProperty("CWMS_HOME", home.getPath());
		ProjectLocationManager.addProjectLocation("Post test", watersheds.getPath());
		RTS.main(new String[0]);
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

		Forecast forecast = new Forecast();
		forecast.setName("F1");
		forecast.setProject(project);
		File fdir = new File(shed, "forecast/F1");
		assertTrue(fdir.mkdirs());
		forecast.setForecastDirectory(fdir.getPath());
		ForecastRunTimeWindow window = new ForecastRunTimeWindow();
		window.setLookbackTime("01Jan2020 0100");
		window.setStartTime("01Jan2020 0200");
		window.setEndTime("01Jan2020 0300");
		forecast.setRunTimeWindow(window);
		ForecastRun run = new ForecastRun();
		run.setName("R1");
		run.setForecast(forecast);
		run.setFile(FileManagerImpl.getFileManager().getFile(new File(shed, "R1.frun").getPath()));
		forecast.setForecastRuns(new ArrayList<>(List.of(run)));
		forecast.awaitCopyToForecastFolder();
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fullName = PATH;
		int t0 = new HecTime("01Jan2020", "0000").value();
		in.set(new int[] {t0, t0 + 60, t0 + 120, t0 + 180, t0 + 240}, new double[] {1, 2, 3, 4, 5});
		new HecDataManager(forecast.getForecastDSSFilename()).write(in);
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().setForecast(forecast));
		// The post runs for the active forecast run, the one selected in the forecast tree.
		for (int i = 0; i < 60 && RTS.getBrowserFrame().getForecastTab().getActiveForecastRun() == null; i++)
		{
			EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().getModelsPanel().setSelectedForecastRun(forecast.getForecastRuns().isEmpty() ? null : forecast.getForecastRuns().get(0)));
			Thread.sleep(500);
		}
		assertNotNull("the forecast run is selected", RTS.getBrowserFrame().getForecastTab().getActiveForecastRun());

		// A post group as the post editor makes it: the destination record file on the A side, the
		// forecast's .dss on the B side; a post moves the records from B to A.
		File target = new File(home, "posted.dss");
		DataExchangeConfiguration configuration = new DataExchangeConfiguration();
		DxForecastUtil.initializeBaseConfiguration(configuration);
		DataStoredssfile store = (DataStoredssfile) configuration.newDataStore("dssfile", "DSS");
		store.setDssFilePath(target.getPath());
		Map<String, DataStore> stores = configuration.getDataStoreMap();
		DataExchangeSet set1 = configuration.newDataExchangeSet(null, "Flows", "ts-dataexchange-set");
		DataExchangeSet set2 = configuration.newDataExchangeSet(null, "Flows1", "ts-dataexchange-set");
		for (DataExchangeSet set : List.of(set1, set2))
		{
			set.setDataStoreRefA(stores, store.getDataStoreRef());
			set.setDataStoreRefB(stores, configuration.getDataStore(DxForecastUtil.getBaseDataForecastDssFileDataStoreId()).getDataStoreRef());
		}
		NodeExchangeConfigurationData group = new NodeExchangeConfigurationData(configuration, set1, set2, false);
		group.addRecord(PATH, null);

		// Saved where the post editor saves its groups, then run by name as a script does.
		group.save(project.getProjectDirectory() + "\\shared\\post\\");
		// With no forecast run selected the group does not run.
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().getModelsPanel().setSelectedForecastRun(null));
		new DataExchangeRunner().post("Flows");
		assertNull("nothing is posted without a selected run", new HecDataManager(target.getPath()).readTimeSeries(PATH, null, null));
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().getModelsPanel().setSelectedForecastRun(forecast.getForecastRuns().get(0)));
		assertNotNull("the forecast run is selected again", RTS.getBrowserFrame().getForecastTab().getActiveForecastRun());
		new DataExchangeRunner().post("Flows");

		TimeSeriesContainer out = new HecDataManager(target.getPath()).readTimeSeries(PATH, null, null);
		assertNotNull("the record is in the destination .dss", out);
		assertArrayEquals(new double[] {2, 3, 4}, out.values, 0);

		// With an override version, the group posts the record under that version.
		group.setFSub("OFFICIAL");
		group.save(project.getProjectDirectory() + "\\shared\\post\\");
		new DataExchangeRunner().post("Flows");

		TimeSeriesContainer versioned = new HecDataManager(target.getPath()).readTimeSeries("/B/GAGE/FLOW//1HOUR/OFFICIAL/", null, null);
		assertNotNull("the record is in the destination .dss under the version", versioned);
		assertArrayEquals(new double[] {2, 3, 4}, versioned.values, 0);
	}
}
