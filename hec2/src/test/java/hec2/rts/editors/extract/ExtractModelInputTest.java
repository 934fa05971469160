/*
 * Checks that required input of a run's HMS model can be extracted into a forecast. An HMS project
 * file with one subbasin is written into the watershed, the run is given that basin alternative,
 * and a source record file gets an hourly series. In the extract editor a new group is made and
 * the listed input is added to it, with the source record typed as its From value, and the groups
 * are saved. Running the extract for the forecast must then write the window's values at the
 * input's record.
 */
package hec2.rts.editors.extract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import client.RTS;

import com.rma.swing.RmaFileChooserField;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTextField;

/**
 * From the program's start: the extract editor lists the required input of a run's hydrologic
 * model; the input is added to a group (Add To Group) and given a source record, and running the
 * extract for a forecast writes the source's values of the extract window at the input's record.
 */
public class ExtractModelInputTest
{
	private static final String OBS = "/B/S1/PRECIP-INC//1HOUR/OBS/";

	@Test(timeout = 300_000)
	public void requiredInputIsExtractedForTheModel() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Input shed");
		File hms = new File(watershed.getProjectDirectory(), "hms");
		hms.mkdirs();
		// A minimal HMS project whose alternative Basin matches the one given to the run below;
		// its subbasin S1 is the location of the input record read at the end.
		Files.writeString(new File(hms, watershed.getName() + ".xml").toPath(),
			"<HmsProject name=\"" + watershed.getName() + "\"><Alternative name=\"Basin\"><Subbasin name=\"S1\" area=\"2\"/></Alternative></HmsProject>\n");
		ForecastRun run = ProgramDriver.addRun(watershed, "Run A");
		ModelAlternative basin = new ModelAlternative();
		basin.setProgram("HMS");
		basin.setName("Basin");
		// The run's alternative is set and saved on the event thread before the forecast is made
		// from the run.
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(new ArrayList<>(List.of(basin)));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fi", "model input");
		assertNotNull("the forecast is open", forecast);
		HecTime extractStart = forecast.getRunTimeWindow().getExtractStartTime();
		HecTime forecastTime = forecast.getRunTimeWindow().getStartTime();
		File source = new File(Files.createTempDirectory("gages").toFile(), "gages.dss");
		TimeSeriesContainer obs = new TimeSeriesContainer();
		obs.fullName = OBS;
		// This gives two values before the extract start and two after the forecast time: for a
		// three-hour window, n is 3 + 5 = 8.
		int n = (forecastTime.value() - extractStart.value()) / 60 + 5;
		int[] times = new int[n];
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
		{
			// The series starts two hours before the extract start, so the value at the extract
			// start is 2.
			times[i] = extractStart.value() - 120 + 60 * i;
			values[i] = i;
		}
		obs.set(times, values);
		new HecDataManager(source.getPath()).write(obs);

		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("editExtractEditorAction").actionPerformed(null));
		ExtractEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractEditor.class));
		assertNotNull("the extract editor is shown", editor);
		// Waits until the required-input table has at least one row, returning null before then.
		JTable input = ProgramDriver.waitFor(() -> {
			JTable t = table(editor, MasterListingTableModel.class);
			return t != null && t.getRowCount() > 0 ? t : null;
		});
		assertNotNull("the model's required input is listed", input);
		ExtractTreePanel tree = ProgramDriver.find(editor, ExtractTreePanel.class, null);
		EventQueue.invokeLater(() -> tree.newGroup());
		ExtractGroupDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractGroupDlg.class), ExtractGroupDlg.class);
		assertNotNull("the group dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(dlg, RmaJTextField.class, null).setText("Precip");
			ProgramDriver.find(dlg, RmaFileChooserField.class, null).setText(source.getPath());
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
		assertNotNull("the group is made", ProgramDriver.waitFor(() -> dlg.isShowing() ? null : dlg));
		EventQueue.invokeAndWait(() -> {
			// Add To Group uses both selections: the new group's row and the first input row.
			tree.getTable().setRowSelectionInterval(0, 0);
			input.setRowSelectionInterval(0, 0);
			ProgramDriver.find(editor, AbstractButton.class, "Add To Group").doClick();
			// The source record is typed into the group's From column.
			GroupListingTableModel group = (GroupListingTableModel) table(editor, GroupListingTableModel.class).getModel();
			group.setValueAt(OBS, 0, GroupListingTableModel.COLUMNS.SOURCE_RECORD.getColumnNumber());
			ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.APPLY_BUTTON);
		});

		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("runExtractForecastAction").actionPerformed(null));
		ExtractRunDlg runDlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractRunDlg.class), ExtractRunDlg.class);
		assertNotNull("the run extract dialog is shown", runDlg);
		EventQueue.invokeLater(() -> ProgramDriver.find(runDlg, AbstractButton.class, "Run Now").doClick());
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		// This is the input's record as written, with empty A and F parts.
		TimeSeriesContainer got = ProgramDriver.waitFor(() -> dss.readTimeSeries("//S1/PRECIP-INC//1HOUR//", null, null), ExtractRunDlg.class);
		assertNotNull("the input's record is in the forecast's .dss", got);
		int m = (forecastTime.value() - extractStart.value()) / 60 + 1;
		double[] expected = new double[m];
		for (int i = 0; i < m; i++)
		{
			// These are the values from the extract start (2) through the forecast time; for a
			// three-hour window that is 2, 3, 4, 5.
			expected[i] = 2 + i;
		}
		assertArrayEquals(expected, got.values, 0);
	}

	/** The first table of the window whose model is of the type. */
	private static JTable table(Container c, Class<?> model)
	{
		// Depth first: a child table is checked before that child's own children are searched, and
		// the first match in component order wins. The result is null when no table's model is of
		// the type.
		for (Component child : c.getComponents())
		{
			if (child instanceof JTable && model.isInstance(((JTable) child).getModel()))
			{
				return (JTable) child;
			}
			JTable found = child instanceof Container ? table((Container) child, model) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
