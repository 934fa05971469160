package hec2.rts.editors.extract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import client.RtsI18n;

import com.rma.editors.TextEditorDialog;
import com.rma.swing.RmaFileChooserField;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTextField;

/**
 * From the program's start: the extract editor opens unchanged; two extract groups are made in it
 * over records of a source record file; a moved column of the group listing is hidden by name; the
 * groups are saved, a group moved after the save marks the editor changed, and the groups are run
 * for a forecast from the run extract dialog; the records of the forecast's extract window are
 * found in the forecast's .dss and the groups in its extract log; so are those of a group saved
 * without a time window, which the run dialog saves for the forecast and runs with the others.
 */
public class ExtractEditorTest
{
	private static final String[] PATHS = {"/B/GAGE1/FLOW//1HOUR/OBS/", "/B/GAGE2/STAGE//1HOUR/OBS/"};
	private static final String GAGE3 = "/B/GAGE3/FLOW//1HOUR/OBS/";

	@Test(timeout = 300_000)
	public void groupsMadeInTheEditorExtractIntoTheForecast() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Extract shed");
		ProgramDriver.addRun(watershed, "Run A");
		Forecast forecast = ProgramDriver.newForecast("Fx", "extract");
		assertNotNull("the forecast is open", forecast);

		// Hourly records around the forecast's extract window in a source record file.
		HecTime extractStart = forecast.getRunTimeWindow().getExtractStartTime();
		HecTime forecastTime = forecast.getRunTimeWindow().getStartTime();
		File source = new File(Files.createTempDirectory("gages").toFile(), "gages.dss");
		int t0 = extractStart.value() - 120;
		int n = (forecastTime.value() - t0) / 60 + 3;
		for (int k = 0; k <= PATHS.length; k++)
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fullName = k < PATHS.length ? PATHS[k] : GAGE3;
			int[] times = new int[n];
			double[] values = new double[n];
			for (int i = 0; i < n; i++)
			{
				times[i] = t0 + 60 * i;
				values[i] = 100 * k + i;
			}
			tsc.set(times, values);
			new HecDataManager(source.getPath()).write(tsc);
		}

		// The extract editor from its menu action; a new group for each record through the group dialog.
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("editExtractEditorAction").actionPerformed(null));
		ExtractEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractEditor.class));
		assertNotNull("the extract editor is shown", editor);
		// nothing edited: once its lists are loaded the editor is not marked changed
		Thread.sleep(2000);
		EventQueue.invokeAndWait(() -> assertEquals(RtsI18n.getI18n("ExtractEditor.Title").getText(), editor.getTitle()));
		for (int k = 0; k < PATHS.length; k++)
		{
			String name = "Group" + (k + 1);
			ExtractTreePanel tree = ProgramDriver.find(editor, ExtractTreePanel.class, null);
			EventQueue.invokeLater(() -> tree.newGroup());
			ExtractGroupDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractGroupDlg.class), ExtractGroupDlg.class);
			assertNotNull("the group dialog is shown", dlg);
			EventQueue.invokeAndWait(() -> {
				ProgramDriver.find(dlg, RmaJTextField.class, null).setText(name);
				ProgramDriver.find(dlg, RmaFileChooserField.class, null).setText(source.getPath());
			});
			EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
			assertNotNull(name + " is made", ProgramDriver.waitFor(() -> dlg.isShowing() ? null : dlg));
			// The group's record browser opens on the group's record file; a record is added to the group.
			int row = k;
			EventQueue.invokeAndWait(() -> tree.getTable().setRowSelectionInterval(row, row));
			BrowseDSSWithDataEntry browser = ProgramDriver.waitFor(() -> {
				BrowseDSSWithDataEntry b = ProgramDriver.showing(BrowseDSSWithDataEntry.class);
				AbstractButton add = ProgramDriver.showingButton(editor, "Add Extract Data Set...");
				if (b == null && add != null)
				{
					add.doClick();
				}
				return b;
			});
			assertNotNull("the record browser is shown", browser);
			EventQueue.invokeAndWait(() -> {
				assertEquals(source.toPath().normalize(), new File(browser.getDSSFilename()).toPath().normalize());
				assertTrue(ProgramDriver.find(browser, JList.class, null).getModel().getSize() >= PATHS.length);
				browser.setVisible(false);
				editor._extractListingPanel.addPathnames(new Vector<>(java.util.List.of(PATHS[row])));
			});
		}
		// The group's index column moved to the end by the user, then hidden by name: that column is
		// the one hidden.
		EventQueue.invokeAndWait(() -> {
			ExtractTable table = ProgramDriver.find(editor._extractListingPanel, ExtractTable.class, null);
			int last = table.getColumnCount() - 1;
			table.showTableColumn(GroupListingTableModel.COLUMNS.INDEX.toString(), true);
			table.getColumnModel().moveColumn(0, last);
			table.showTableColumn(GroupListingTableModel.COLUMNS.INDEX.toString(), false);
			assertEquals(0, table.getColumnModel().getColumn(last).getMaxWidth());
			table.getColumnModel().moveColumn(last, 0);
		});
		EventQueue.invokeAndWait(() -> ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.APPLY_BUTTON));
		File folder = new File(watershed.getProjectDirectory(), "shared/extract");
		assertTrue("groups saved in " + folder, new File(folder, "Group1.xml").isFile() && new File(folder, "Group2.xml").isFile());
		// A saved group moved to the bottom marks the editor changed again, so closing asks to save
		// the new order.
		EventQueue.invokeAndWait(() -> {
			ExtractTreePanel tree = ProgramDriver.find(editor, ExtractTreePanel.class, null);
			assertEquals(RtsI18n.getI18n("ExtractEditor.Title").getText(), editor.getTitle());
			tree.getTable().setRowSelectionInterval(0, 0);
			ProgramDriver.find(tree.getTable().getPopupMenu(), AbstractButton.class, "Move To Bottom").doClick();
			assertEquals(RtsI18n.getI18n("ExtractEditor.Title").getText() + "*", editor.getTitle());
		});

		// The forecast tab's Run Extract button opens the run extract dialog.
		EventQueue.invokeLater(() -> ProgramDriver.find(RTS.getBrowserFrame().getForecastTab(), AbstractButton.class, "Run Extract").doClick());
		ExtractRunDlg fromTab = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractRunDlg.class), ExtractRunDlg.class);
		assertNotNull("the Run Extract button shows the run extract dialog", fromTab);
		EventQueue.invokeAndWait(() -> fromTab.setVisible(false));
		// A group saved without a time window, as a group saved by name for a script is; selected
		// to run, it runs over the forecast's extract window.
		NodeExchangeConfigurationData group = ExtractRunTest.extractGroup(source, "Group3", GAGE3);
		group.getExchangeSet().setExchangeData(true);
		group.selectForRun(true);
		group.save(folder.getPath());

		// Run extract for the forecast: the three groups are selected to run.
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("runExtractForecastAction").actionPerformed(null));
		ExtractRunDlg run = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractRunDlg.class), ExtractRunDlg.class);
		assertNotNull("the run extract dialog is shown", run);
		EventQueue.invokeLater(() -> ProgramDriver.find(run, AbstractButton.class, "Run Now").doClick());
		HecDataManager out = new HecDataManager(forecast.getForecastDSSFilename());
		TimeSeriesContainer got = ProgramDriver.waitFor(() -> out.readTimeSeries(PATHS[1], null, null), ExtractRunDlg.class);
		assertNotNull("the second group's record is in the forecast's .dss", got);
		TimeSeriesContainer first = out.readTimeSeries(PATHS[0], null, null);
		assertNotNull("the first group's record is in the forecast's .dss", first);
		int m = (forecastTime.value() - extractStart.value()) / 60 + 1;
		double[] expected = new double[m];
		for (int i = 0; i < m; i++)
		{
			expected[i] = 100 + 2 + i;
		}
		assertArrayEquals(expected, got.values, 0);
		assertTrue(first.times[0] == extractStart.value() && first.times[first.numberValues - 1] == forecastTime.value());
		TimeSeriesContainer third = ProgramDriver.waitFor(() -> out.readTimeSeries(GAGE3, null, null), ExtractRunDlg.class);
		assertNotNull("the window-less group's record is in the forecast's .dss", third);
		assertTrue(third.times[0] == extractStart.value() && third.times[third.numberValues - 1] == forecastTime.value());
		// The extract log, as its report action shows it.
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("extractReportAction").actionPerformed(null));
		TextEditorDialog report = ProgramDriver.waitFor(() -> ProgramDriver.showing(TextEditorDialog.class));
		assertNotNull("the extract log is shown", report);
		String log = report.getTextArea().getText();
		assertTrue(log, log.contains("Group1") && log.contains("Group2"));
	}
}
