package hec2.rts.plugins.standalone.impl.mfp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.mfp.MfpFixture;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataCalculator;
import hec2.rts.plugins.standalone.impl.mfp.model.TemperatureContainer;

import java.awt.Container;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * The forecast's meteorological alternative is opened in its editor: its tables have a row per
 * forecast hour and the forecast keeps its hourly step, the observed precipitation tab shows the
 * average of the two gages and the observed temperature tab its look-back hours, the missing data
 * editor a row per look-back period end, and, a gap of one gage selected, the other gage's values
 * when that gage is chosen. The description, forecast precipitation and temperatures
 * typed into the zone tables are totalled and saved by OK, and the computes of the alternative alone
 * and of the run write them: each zone's forecast precipitation (in millimetres) and the air
 * temperature grids, beside the look-back hyetographs of the alternative's key.
 */
public class MfpEditorTest
{
	private static final String GAGE1 = "/SHED/GAGE1/PRECIP-INC//1HOUR/OBS/";
	private static final String GAGE2 = "/SHED/GAGE2/PRECIP-INC//1HOUR/OBS/";

	/** Types the text into the cell through the table's editor, as a user does. */
	static void type(JTable table, int row, int col, String text)
	{
		assertTrue(table.editCellAt(row, col));
		((JTextField) table.getEditorComponent()).setText(text);
		table.getCellEditor().stopCellEditing();
	}

	static final String MODELS = "<BasinModel name=\"Basin\">"
			+ "<Subbasin name=\"Upper\" area=\"2\"><GridCell x=\"10\" y=\"20\" area=\"2\"/></Subbasin>"
			+ "<Subbasin name=\"Lower\" area=\"3\"><GridCell x=\"11\" y=\"20\" area=\"3\"/></Subbasin><ZoneConfiguration name=\"Zones\">"
			+ "<Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone><Zone name=\"South\"><BasinElement name=\"Lower\"/></Zone>"
			+ "</ZoneConfiguration></BasinModel><MetModel name=\"Met\" precipMethod=\"Specified Hyetograph\" snowMethod=\"Gridded Temperature Index\">"
			+ "<PrecipGage name=\"Gage1\" pathname=\"" + GAGE1 + "\"/><PrecipGage name=\"Gage2\" pathname=\"" + GAGE2 + "\"/>"
			+ "<Grid type=\"AirTemperature\" name=\"AirTemp\" pathname=\"/SHG/SHED/AIRTEMP///MET/\"/></MetModel>";

	/** Opens the alternative in its editor and waits for it. */
	static MfpAlternativeEditor edit(MfpPlugin mfp, ModelAlternative alt) throws Exception
	{
		EventQueue.invokeLater(() -> mfp.editAlternative(alt));
		MfpAlternativeEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(MfpAlternativeEditor.class), MfpAlternativeEditor.class);
		assertNotNull("the editor is shown", editor);
		return editor;
	}

	/** Presses OK and waits for the editor to close (it stays open when saving fails). */
	static void ok(MfpAlternativeEditor editor) throws Exception
	{
		EventQueue.invokeLater(() -> editor.cmdPanel.doClick(ButtonCmdPanel.OK_BUTTON));
		assertTrue("OK closes the editor", ProgramDriver.waitFor(() -> editor.isShowing() ? null : editor) != null);
	}

	@Test(timeout = 300_000)
	public void editorSavesWhatIsTypedAndTheRunComputesIt() throws Exception
	{
		Forecast forecast = MfpFixture.forecast("EditShed", MODELS, "Edited", "Run E");
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		ForecastRun forecastRun = forecast.getForecastRun("Run E");
		ModelAlternative forecastAlt = forecastRun.getModelAlternatives().get(0);
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecastRun, forecastAlt));
		// the watershed's model keys give the alternative M1, after its options were filled
		((Watershed) forecast.getProject()).getKeyManager().setKeyFor("MFP", "Edited", "M1");
		// hourly look-back records of the two gages: 0.1 and 0.3 inches an hour
		int lookback = forecast.getRunTimeWindow().getLookbackTime().value();
		int steps = forecast.getRunTimeWindow().getNumLookbackSteps();
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		for (String gage : new String[] {GAGE1, GAGE2})
		{
			TimeSeriesContainer obs = new TimeSeriesContainer();
			obs.fullName = gage;
			obs.units = "IN";
			obs.type = "PER-CUM";
			int[] times = new int[steps];
			double[] values = new double[steps];
			for (int i = 0; i < steps; i++)
			{
				times[i] = lookback + 60 * (i + 1);
				values[i] = gage == GAGE1 ? 0.1 : 0.3;
			}
			obs.set(times, values);
			dss.write(obs);
		}

		// the forecast copy of a base alternative saved in setup holds a container at the base's times of day
		MfpAlternative copied = mfp.getSimulationAlt(forecastAlt);
		for (String zone : new String[] {"North", "South"})
		{
			copied.getSnowMeltOptions().setTemperatureValues(zone, new TemperatureContainer());
		}
		assertTrue(copied.saveData());
		MfpAlternativeEditor editor = edit(mfp, forecastAlt);
		EventQueue.invokeAndWait(() -> {
			assertEquals("a row per forecast hour under the time of forecast", 73, editor._precipPanel._dataTable.getRowCount());
			assertEquals("the forecast keeps its hourly step", 60, forecast.getRunTimeWindow().getTimeStepMinutes());
			editor.descriptionTxt.setText("storm of the week");
			// the first forecast hour of each zone (the columns after the times)
			type(editor._precipPanel._dataTable, 1, 1, "1.5");
			type(editor._precipPanel._dataTable, 1, 2, "2.5");
			type(editor._precipPanel._dataTable, 2, 1, "0.5");
			assertEquals("2.500", editor._precipPanel._dataSummaryTable.getValueAt(0, 2).toString());

			editor._tabbedPane.setSelectedIndex(1);
			assertEquals("the gages' average", 0.2, ((ParamDouble) editor._obsPrecipPanel._dataTable.getValueAt(0, 2)).getValue(), 1e-9);
			assertEquals("the look-back total of every hour", 0.2 * steps, ((ParamDouble) editor._obsPrecipPanel._summaryTable.getValueAt(0, 1)).getValue(), 1e-9);
			editor._tabbedPane.setSelectedIndex(3);
			assertEquals(steps, editor._obsTempPanel._dataTable.getRowCount());
			// the missing data editor's rows are the look-back's period ends, none of them missing
			MissingDataDialog missing = new MissingDataDialog(editor, false, "Obs Precip", new MissingDataCalculator(editor.getAlternative()));
			Container panel = (Container) ProgramDriver.find(missing, JTabbedPane.class, null).getSelectedComponent();
			JTable rows = (JTable) ((JViewport) ((Container) panel.getComponent(2)).getComponent(0)).getView();
			assertEquals(0, ProgramDriver.find(panel, JTable.class, null).getRowCount());
			assertEquals(steps, rows.getRowCount());
			assertEquals(lookback + 60, ((HecTime) rows.getValueAt(0, 0)).value());
			assertEquals(forecast.getRunTimeWindow().getStartTime().value(), ((HecTime) rows.getValueAt(steps - 1, 0)).value());
			missing.dispose();
			// GAGE2 lacks its first hour: with that gap selected, choosing GAGE1 (no gaps) shows GAGE1's values
			TimeSeriesContainer gap = new TimeSeriesContainer();
			gap.fullName = GAGE2;
			gap.units = "IN";
			gap.type = "PER-CUM";
			gap.set(new int[] {lookback + 60}, new double[] {-3.4028234663852886E38});
			dss.write(gap);
			MissingDataDialog gaps = new MissingDataDialog(editor, false, "Obs Precip", new MissingDataCalculator(editor.getAlternative()));
			Container gapPanel = (Container) ProgramDriver.find(gaps, JTabbedPane.class, null).getSelectedComponent();
			JComboBox<?> series = ProgramDriver.find(gapPanel, JComboBox.class, null);
			series.setSelectedItem(GAGE2);
			ProgramDriver.find(gapPanel, JTable.class, null).setRowSelectionInterval(0, 0);
			series.setSelectedItem(GAGE1);
			assertEquals(GAGE1, series.getSelectedItem());
			assertEquals(0.1, (Double) ((JTable) ((JViewport) ((Container) gapPanel.getComponent(2)).getComponent(0)).getView()).getValueAt(0, 1), 1e-9);
			gaps.dispose();
			gap.set(new int[] {lookback + 60}, new double[] {0.3});
			dss.write(gap);
			editor._tabbedPane.setSelectedIndex(2);
			JTable temps = editor._tempPanel._dataTable;
			assertEquals("a temperature row per forecast hour", 72, temps.getRowCount());
			assertEquals("the first forecast hour in the watershed's time", forecast.getRunTimeWindow().getStartTime().value() + 60,
					((HecTime) temps.getValueAt(0, 0)).value());
			for (int row = 0; row < temps.getRowCount(); row++)
			{
				type(temps, row, 1, "28");
				type(temps, row, 2, "35");
			}
		});
		ok(editor);
		MfpAlternative saved = new MfpAlternative();
		saved.setMfp(mfp);
		saved.setFile(mfp.getSimulationAlt(forecastAlt).getFile());
		assertTrue(saved.readData());
		assertEquals("storm of the week", saved.getDescription());
		assertEquals(1.5, saved.getZonePrecip("North").getPrecip()[0], 1e-9);
		assertEquals(2.5, saved.getZonePrecip("South").getPrecip()[0], 1e-9);

		// computing the alternative alone gives it its key, as the run's compute does
		ForecastRunCompute single = new ForecastRunCompute(forecastRun, forecast, true);
		single.setModelAlternativeToCompute(forecastAlt, true);
		assertTrue(single.compute());
		assertEquals("M1", forecastAlt.getKey());
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run E"), true));
		int start = forecast.getRunTimeWindow().getStartTime().value();
		for (String[] zone : new String[][] {{"UPPER", "0.2", "1.5"}, {"LOWER", "0.2", "2.5"}})
		{
			TimeSeriesContainer precip = dss.readTimeSeries(dss.getCatalog(false, "/*/" + zone[0] + "/PRECIP-INC/*/*/" + forecastRun.getFPart(forecastAlt) + "/").get(0), null, null);
			int at = java.util.Arrays.binarySearch(precip.times, start);
			assertEquals("MM", precip.units);
			assertEquals("look-back", Double.parseDouble(zone[1]) * 25.4, precip.values[at], 1e-9);
			assertEquals("first forecast hour", Double.parseDouble(zone[2]) * 25.4, precip.values[at + 1], 1e-9);
			assertEquals("second forecast hour", zone[0].equals("UPPER") ? 0.5 * 25.4 : 0, precip.values[at + 2], 1e-9);
		}
		List<String> hyetographs = dss.getCatalog(false, "/*/*/PRECIP-INC/*/*/*/").stream().filter(p -> p.toUpperCase().endsWith("LOOKBACK/")).toList();
		assertEquals("the look-back hyetographs of the editor and both computes: " + hyetographs, 2, hyetographs.size());
		assertTrue("under the alternative's key: " + hyetographs, hyetographs.stream().allMatch(p -> p.toUpperCase().endsWith("/M1-LOOKBACK/")));
		List<String> grids = dss.getCatalog(true, "/SHG/SHED/AIRTEMP/*/*/*/");
		assertEquals("one temperature grid per forecast hour", 72, grids.size());
		List<?> grid = DssFileManagerImpl.getDssFileManager().getGriddedData(new DSSIdentifier(forecast.getForecastDSSFilename(), grids.get(0)));
		float[] cells = ((GridData) grid.get(1)).getData();
		assertEquals("28 deg F in North's cell", -2.222, cells[0], 1e-3);
		assertEquals("35 deg F in South's cell", 1.667, cells[1], 1e-3);
	}
}
