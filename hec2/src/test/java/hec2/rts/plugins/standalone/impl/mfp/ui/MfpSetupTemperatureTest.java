package hec2.rts.plugins.standalone.impl.mfp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.io.DssFileManagerImpl;

import hec.data.ParamDouble;
import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.mfp.MfpFixture;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.factory.MfpAltObjectFactory;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.TemperatureContainer;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * A forecast alternative with no temperatures shows a row per forecast hour with empty cells, and
 * a value typed there keeps its sign. The editor, its observed tab shown there, then opens the
 * setup alternative, whose OK saves at once; the forecast's alternative then still has its hours
 * and value. Temperatures typed in setup, from hour 6, are kept in their units (another setup
 * alternative, without temperatures, shows hour 0 and leaves the first its steps) and reach a forecast made afterwards, from its
 * time of forecast, and its grids.
 */
public class MfpSetupTemperatureTest
{
	@Test(timeout = 300_000)
	public void setupTemperaturesReachAForecast() throws Exception
	{
		Forecast forecast = MfpFixture.forecast("TempShed", MfpEditorTest.MODELS, "Snow", "Run T");
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		ModelAlternative forecastAlt = forecast.getForecastRun("Run T").getModelAlternatives().get(0);
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecast.getForecastRun("Run T"), forecastAlt));
		MfpAlternativeEditor editor = MfpEditorTest.edit(mfp, forecastAlt);
		EventQueue.invokeAndWait(() -> {
			editor._tabbedPane.setSelectedIndex(1);
			editor._tabbedPane.setSelectedIndex(2);
			JTable temps = editor._tempPanel._dataTable;
			assertEquals(72, temps.getRowCount());
			assertEquals("the first forecast hour", forecast.getRunTimeWindow().getStartTime().value() + 60, ((HecTime) temps.getValueAt(0, 0)).value());
			assertTrue(temps.editCellAt(0, 1));
			assertEquals("a missing value is empty", "", ((JTextField) temps.getEditorComponent()).getText());
			MfpEditorTest.type(temps, 0, 1, "50");
			assertEquals(50, ((ParamDouble) temps.getValueAt(0, 1)).getValue(), 1e-9);
		});
		MfpEditorTest.ok(editor);

		// the setup tab's Edit gives the alternative no compute options
		ModelAlternative setupAlt = mfp.getModelAlternatives(null).get(0);
		assertTrue(setupAlt != forecastAlt);
		setupAlt.setComputeOptions(null);
		MfpEditorTest.ok(MfpEditorTest.edit(mfp, setupAlt));
		MfpAlternativeEditor setup = MfpEditorTest.edit(mfp, setupAlt);
		EventQueue.invokeAndWait(() -> {
			setup._tabbedPane.setSelectedIndex(2);
			setup._tempPanel._numberOfForecastTimeStepsSpinner.setValue(24);
			for (int row = 0; row <= 24; row++)
			{
				MfpEditorTest.type(setup._tempPanel._dataTable, row, 1, "30");
				MfpEditorTest.type(setup._tempPanel._dataTable, row, 2, "40");
			}
			for (int hour = 1; hour <= 6; hour++)
			{
				setup._tempPanel._hourOffestField.setValue(hour);
			}
		});
		MfpEditorTest.ok(setup);
		// another setup alternative, without temperatures, shows its own hour offset
		EventQueue.invokeAndWait(() -> {
			MfpAltObjectFactory factory = new MfpAltObjectFactory(mfp);
			NewMfpAlternativePanel panel = (NewMfpAlternativePanel) factory.createNewObjectPanel();
			panel.setName("Dry");
			factory.createObject(panel);
		});
		MfpAlternativeEditor dry = MfpEditorTest.edit(mfp, mfp.getModelAlternatives(null).stream().filter(a -> a.getName().equals("Dry")).findFirst().get());
		EventQueue.invokeAndWait(() -> assertEquals(0, dry._tempPanel._hourOffestField.getValue()));
		assertEquals("the alternative shown before keeps its steps", 24, ((MfpAlternative) mfp.getAlt(setupAlt)).getFutPrecipDuration());
		MfpEditorTest.ok(dry);
		// the forecast's alternative, saved before the setup's was shown, keeps its hours and value
		MfpAlternativeEditor again = MfpEditorTest.edit(mfp, forecastAlt);
		EventQueue.invokeAndWait(() -> {
			again._tabbedPane.setSelectedIndex(2);
			assertEquals(72, again._tempPanel._dataTable.getRowCount());
			assertEquals(50, ((ParamDouble) again._tempPanel._dataTable.getValueAt(0, 1)).getValue(), 1e-9);
		});
		MfpEditorTest.ok(again);
		MfpAlternative saved = new MfpAlternative();
		saved.setMfp(mfp);
		saved.setFile(mfp.getAlt(setupAlt).getFile());
		assertTrue(saved.readData());
		TemperatureContainer north = saved.getSnowMeltOptions().getTemperatureValues("North");
		assertEquals("degF", north.getUnits());
		assertEquals("from hour 6", 360, north.getTimes()[0]);

		Forecast second = ProgramDriver.newForecast("Fc Later", "");
		ProgramDriver.waitFor(() -> second.isCopyingModelFilesToForecastFolder() ? null : second);
		ForecastRun run = second.getForecastRun("Run T");
		assertNull(ForecastRunCompute.fillInComputeOptions(second, run, run.getModelAlternatives().get(0)));
		TemperatureContainer copied = mfp.getSimulationAlt(run.getModelAlternatives().get(0)).getSnowMeltOptions().getTemperatureValues("North");
		int startUtc = second.getRunTimeWindow().getStartTime().value() - second.getProject().getTimeZone().getRawOffset() / 60_000;
		assertEquals("from the time of forecast, at UTC", startUtc, copied.getTimes()[0]);
		assertEquals(30, copied.getValues()[0], 1e-9);
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run T"), true));
		HecDataManager dss = new HecDataManager(second.getForecastDSSFilename());
		List<?> grid = DssFileManagerImpl.getDssFileManager().getGriddedData(new DSSIdentifier(second.getForecastDSSFilename(),
				dss.getCatalog(true, "/SHG/SHED/AIRTEMP/*/*/*/").get(0)));
		float[] cells = ((GridData) grid.get(1)).getData();
		assertEquals("30 deg F in North's cell", -1.111, cells[0], 1e-3);
		assertEquals("40 deg F in South's cell", 4.444, cells[1], 1e-3);
	}
}
