/*
 * Drives the running program end to end. A forecast with one run gets a computed hourly record
 * written into its .dss. The post editor builds and saves a group whose destination is a new file,
 * and the run post dialog posts it for the forecast run selected in the forecast tab. The test
 * queues UI steps on the event thread and then polls with ProgramDriver.waitFor for the resulting
 * window or file, so each step relies on the previous dialog having appeared or closed. The posted
 * record is checked against the forecast's window, and the post log is checked for the source
 * file.
 */
package hec2.rts.editors.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.editors.TextEditorDialog;
import com.rma.swing.RmaFileChooserField;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTextField;

/**
 * From the program's start: a post group is made in the post editor with a destination record
 * file and a computed record of the forecast, saved, and run from the run post dialog for the
 * selected forecast run; the record's values of the forecast's window are found in the destination.
 */
public class PostEditorTest
{
	private static final String PATH = "/B/GAGE/FLOW//1HOUR/RUN A/";

	@Test(timeout = 300_000)
	public void groupMadeInThePostEditorPostsTheComputedRecord() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Post shed");
		ForecastRun runA = ProgramDriver.addRun(watershed, "Run A");
		Forecast forecast = ProgramDriver.newForecast("Fp", "post");
		assertNotNull("the forecast is open", forecast);
		forecast.setForecastRuns(new ArrayList<>(List.of(runA)));
		forecast.awaitCopyToForecastFolder();
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().setForecast(forecast));
		ForecastRunTimeWindow window = forecast.getRunTimeWindow();
		int start = window.getLookbackTime().value();
		int end = window.getEndTime().value();
		TimeSeriesContainer computed = new TimeSeriesContainer();
		computed.fullName = PATH;
		// The record has two values before the window, one per 60-unit step across it, and two
		// after. With end - start = 180, n is 8: the first value is at start - 120 and the last at
		// start + 300 = end + 120.
		int n = (end - start) / 60 + 5;
		int[] times = new int[n];
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
		{
			times[i] = start - 120 + 60 * i;
			// values[i] is i, so the value stamped at start (i = 2) is 2, which is what the posted
			// record must begin with.
			values[i] = i;
		}
		computed.set(times, values);
		// The source record must be in the forecast's .dss before the group is run.
		new HecDataManager(forecast.getForecastDSSFilename()).write(computed);

		// The action is queued with invokeLater so the test thread goes on to poll for the editor
		// instead of waiting for the action to return.
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("editPostEditorAction2").actionPerformed(null));
		ExtractEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractEditor.class));
		assertNotNull("the post editor is shown", editor);
		ExtractTreePanel tree = ProgramDriver.find(editor, ExtractTreePanel.class, null);
		EventQueue.invokeLater(() -> tree.newGroup());
		ExtractGroupDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractGroupDlg.class), ExtractGroupDlg.class);
		assertNotNull("the group dialog is shown", dlg);
		// The destination sits in a new temp directory, so it does not exist until the post writes
		// it.
		File target = new File(Files.createTempDirectory("posted").toFile(), "posted.dss");
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(dlg, RmaJTextField.class, null).setText("Flows");
			ProgramDriver.find(dlg, RmaFileChooserField.class, null).setText(target.getPath());
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
		// waitFor yields null while the dialog shows and the dialog itself once it is hidden, so a
		// non-null result means OK closed it.
		assertNotNull("the group is made", ProgramDriver.waitFor(() -> dlg.isShowing() ? null : dlg));
		EventQueue.invokeAndWait(() -> {
			// Selects the tree's first row and adds PATH to the listing panel in one event-thread
			// task.
			tree.getTable().setRowSelectionInterval(0, 0);
			editor._extractListingPanel.addPathnames(new Vector<>(List.of(PATH)));
		});
		EventQueue.invokeAndWait(() -> ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.APPLY_BUTTON));
		// Apply writes the group as an XML file named after it, under the project's shared/post
		// folder.
		assertTrue("the group is saved", new File(watershed.getProjectDirectory(), "shared/post/Flows.xml").isFile());

		// The post runs for the forecast run selected in the forecast tree.
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		// Selection is retried on every poll until the tab reports an active run. An empty run
		// list selects null instead of throwing.
		assertNotNull("the forecast run is selected", ProgramDriver.waitFor(() -> {
			tab.getModelsPanel().setSelectedForecastRun(forecast.getForecastRuns().isEmpty() ? null : forecast.getForecastRuns().get(0));
			return tab.getActiveForecastRun();
		}));
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("runPostForecastAction").actionPerformed(null));
		ExtractRunDlg run = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractRunDlg.class), ExtractRunDlg.class);
		assertNotNull("the run post dialog is shown", run);
		EventQueue.invokeLater(() -> ProgramDriver.find(run, AbstractButton.class, "Run Now").doClick());
		// Run Now is only queued, so the destination is read again on each poll until the record
		// appears.
		TimeSeriesContainer posted = ProgramDriver.waitFor(() -> new HecDataManager(target.getPath()).readTimeSeries(PATH, null, null), ExtractRunDlg.class);
		assertNotNull("the record is in the destination .dss", posted);
		// The posted record is cut to the window. It starts at start and ends at end, dropping the
		// two values on each side, so its first value is 2.
		assertEquals(start, posted.times[0]);
		assertEquals(end, posted.times[posted.numberValues - 1]);
		assertEquals(2, posted.values[0], 0);
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("postReportAction").actionPerformed(null));
		TextEditorDialog report = ProgramDriver.waitFor(() -> ProgramDriver.showing(TextEditorDialog.class));
		assertNotNull("the post log is shown", report);
		// The log must hold an OK line naming the forecast's .dss. The whole log text is the
		// failure message.
		assertTrue(report.getTextArea().getText(), report.getTextArea().getText().contains("OK     " + forecast.getForecastDSSFilename()));
	}
}
