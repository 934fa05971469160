/*
 * Checks that a compute with automatic posting turned on runs a post group marked to run by
 * default. An hourly observed series over the forecast's window is written into the forecast's
 * .dss. A group linking a new record file with the forecast's .dss is saved under the project's
 * shared post folder. The Auto Run Post box is then ticked on the forecast panel, and after the
 * compute the group's destination file must hold the doubled series.
 */
package hec2.rts.editors.extract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.rts.client.ComputeFixture;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;

import java.awt.EventQueue;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * A compute with Auto Run Post ticked posts, through the data exchange runner, the groups marked
 * to run by default: the doubled flow lands in the group's destination record file.
 */
public class DefaultPostTest
{
	@Test(timeout = 300_000)
	public void computeRunsTheDefaultPost() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Post", ComputeFixture.DOUBLE);
		// the observed flow over the forecast's window, hourly
		ForecastRunTimeWindow window = f.forecast.getRunTimeWindow();
		int t0 = window.getLookbackTime().value();
		// HecTime values count minutes, so this is one value per hour from lookback to end
		// inclusive; a three-hour window gives 4 values.
		int n = (window.getEndTime().value() - t0) / 60 + 1;
		int[] times = new int[n];
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
		{
			times[i] = t0 + 60 * i;
			// Values 0, 1, 2, ... let the last assertion read the doubling directly.
			values[i] = i;
		}
		TimeSeriesContainer obs = new TimeSeriesContainer();
		obs.fullName = ComputeFixture.OBS;
		obs.set(times, values);
		new HecDataManager(f.forecast.getForecastDSSFilename()).write(obs);

		ForecastRun run = f.forecast.getForecastRuns().get(0);
		// This is the record the doubling alternative writes; its F part comes from the run's
		// Scripting alternative named Doubler.
		String path = "/B/GAGE/FLOW//1HOUR/" + run.getFPart(run.getModelAlternative("Scripting", "Doubler")) + "/";
		File target = new File(f.watershed.getProjectDirectory(), "posted.dss");
		DataExchangeConfiguration configuration = new DataExchangeConfiguration();
		DxForecastUtil.initializeBaseConfiguration(configuration);
		DataStoredssfile store = (DataStoredssfile) configuration.newDataStore("dssfile", "DSS");
		store.setDssFilePath(target.getPath());
		Map<String, DataStore> stores = configuration.getDataStoreMap();
		DataExchangeSet set1 = configuration.newDataExchangeSet(null, "Default", "ts-dataexchange-set");
		DataExchangeSet set2 = configuration.newDataExchangeSet(null, "Default1", "ts-dataexchange-set");
		// Both sets link the new record file (side A) with the forecast's .dss (side B).
		for (DataExchangeSet set : List.of(set1, set2))
		{
			set.setDataStoreRefA(stores, store.getDataStoreRef());
			set.setDataStoreRefB(stores, configuration.getDataStore(DxForecastUtil.getBaseDataForecastDssFileDataStoreId()).getDataStoreRef());
		}
		NodeExchangeConfigurationData group = new NodeExchangeConfigurationData(configuration, set1, set2, false);
		group.addRecord(path, null);
		// Marks the group to run by default, which is what the compute with Auto Run Post is
		// expected to pick up.
		group.setRunAsDefault(true);
		group.save(f.watershed.getProjectDirectory() + "\\shared\\post\\");

		EventQueue.invokeAndWait(() -> f.panel.setSelectedForecastRun(run));
		// Returns null while the box is missing or still disabled, so the wait goes on until the
		// box can be ticked.
		JCheckBox autoPost = ProgramDriver.waitFor(() -> {
			JCheckBox box = ProgramDriver.find(f.panel, JCheckBox.class, "Run post after compute");
			return box != null && box.isEnabled() ? box : null;
		});
		assertNotNull("Auto Run Post can be ticked", autoPost);
		EventQueue.invokeAndWait(() -> autoPost.setSelected(true));
		assertTrue("the compute succeeds", f.compute(false).wasComputeSuccessful());

		TimeSeriesContainer out = ProgramDriver.waitFor(() -> new HecDataManager(target.getPath()).readTimeSeries(path, null, null));
		assertNotNull("the default post wrote the record", out);
		// The observed 0, 1, 2 doubled; only the first three values are compared.
		assertArrayEquals(new double[] {0, 2, 4}, java.util.Arrays.copyOf(out.values, 3), 0);
	}
}
