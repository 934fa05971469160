/*
 * Drives the automatic forecast dialog from start to finish against a started watershed that has
 * one run. It fills the dialog on the event thread, confirms it, and then reads the saved schedule
 * back from the watershed's automatic forecast manager and from the manager's XML file in the
 * project. It then opens the automatic forecasts table and deletes the schedule there. Each stage
 * relies on the state the previous one left: the run added first is what the list selects, and the
 * saved schedule is the row the table shows.
 */
package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import hec.heclib.util.HecTime;
import hec2.rts.model.AutoForecast;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.Watershed;
import hec2.rts.ui.RepeatPanel;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimePanel;

/**
 * Makes an automatic forecast in its dialog (Forecast / New Automatic Forecast), with its lookback and end: it is kept in the watershed's automatic forecasts with
 * its runs and scheduled command, listed in the automatic forecast table (Forecast / Automatic Forecasts), and deleted from there.
 */
public class AutomaticForecastDialogTest
{
	@Test(timeout = 300_000)
	public void scheduleMadeInTheDialogIsKeptListedAndDeleted() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		ProgramDriver.perform("newAutoForecastAction");
		AutomaticForecastDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(AutomaticForecastDialog.class), AutomaticForecastDialog.class);
		assertNotNull(dlg);
		EventQueue.invokeAndWait(() -> {
			AutomaticForecastDialog.getForecastNameFld(dlg).setText("Nightly");
			HecTime at = new HecTime();
			at.set("17Dec2026 0600");
			AutomaticForecastDialog.getStartForecastDateTimePanel(dlg).setDateTime(at, ws.getTimeZone());
			// Index 0 is the only run added, "Run A", which is what getForecastRunNames is checked
			// against after saving.
			ProgramDriver.find(dlg, JList.class, null).setSelectedIndex(0);
			ProgramDriver.find(dlg, JCheckBox.class, "Exit when done").setSelected(true);
			// Lookback 24 hours, extract 0, end 2 days.
			java.awt.Component[] form = ProgramDriver.find(dlg, JSpinner.class, null).getParent().getComponents();
			// Spinners and combo boxes are taken in component order from the first spinner's
			// parent, so amounts[0] is the lookback and amounts[2] the end; the extract pair in
			// the middle is left as it is.
			JSpinner[] amounts = Arrays.stream(form).filter(JSpinner.class::isInstance).toArray(JSpinner[]::new);
			JComboBox<?>[] units = Arrays.stream(form).filter(JComboBox.class::isInstance).toArray(JComboBox[]::new);
			// The lookback unit is never set here, so the HOURS checked after saving is the value
			// the form starts with.
			amounts[0].setValue(24);
			amounts[2].setValue(2);
			units[2].setSelectedItem(TimeIncrementType.DAYS);
			// The expiry date is editable only while the recurrence is: run once, it is not, though its box stays ticked.
			DateTimePanel expiry = ProgramDriver.find(ProgramDriver.find(dlg, RepeatPanel.class, null), DateTimePanel.class, null);
			ProgramDriver.find(dlg, AbstractButton.class, "Recurring").doClick();
			ProgramDriver.find(dlg, AbstractButton.class, "Expires on").doClick();
			assertTrue(expiry.isEnabled());
			ProgramDriver.find(dlg, AbstractButton.class, "Run once").doClick();
			assertFalse(expiry.isEnabled());
		});
		// The click is queued without waiting, which leaves the test thread free to watch for the
		// close instead of blocking on it.
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		// The supplier yields the dialog only once it no longer shows, so a non-null result means
		// OK closed it.
		assertNotNull("the dialog closes", ProgramDriver.waitFor(() -> dlg.isShowing() ? null : dlg, AutomaticForecastDialog.class));

		AutoForecast af = ws.getAutoforecastManager().findAutoForecast("Nightly");
		assertNotNull("kept", af);
		assertEquals(Arrays.asList("Run A"), af.getForecastRunNames());
		assertTrue(af.shouldCloseCavi());
		// 06:00 is the time part of the 17Dec2026 0600 start set in the date panel.
		assertEquals("06:00", af.getForecastTime().time());
		assertEquals(24, af.getLookbackAmt());
		assertEquals(TimeIncrementType.HOURS, af.getLookbackIncrement());
		assertEquals(2, af.getEndAmt());
		assertEquals(TimeIncrementType.DAYS, af.getEndIncrement());
		String command = String.join(" ", af.getCommandLine());
		// The backslashes are Java escapes: the text matched holds RTS\forecast-Nightly and
		// autoforecast \"Nightly\".
		assertTrue(command, command.contains("/TN RTS\\forecast-Nightly") && command.contains("autoforecast \\\"Nightly\\\""));
		// The manager's file in the project's cavi folder is read as UTF-8 to show the schedule
		// reached disk and not only memory.
		String kept = new String(Files.readAllBytes(new File(ws.getProjectDirectory(), "cavi/autoForecastMgr.xml").toPath()), "UTF-8");
		assertTrue(kept, kept.contains("Nightly"));

		ProgramDriver.perform("autoForecastsAction");
		AutoforecastTableDlg list = ProgramDriver.waitFor(() -> ProgramDriver.showing(AutoforecastTableDlg.class));
		assertNotNull("the list is shown", list);
		JTable table = ProgramDriver.find(list, JTable.class, null);
		EventQueue.invokeAndWait(() -> {
			assertEquals("listed", 1, table.getRowCount());
			assertEquals("Nightly", table.getValueAt(0, 0).toString());
			table.setRowSelectionInterval(0, 0);
		});
		// Delete is queued because it raises a confirmation that the test thread must find and
		// answer with Yes.
		EventQueue.invokeLater(list::deleteSelectedForecastsAction);
		JOptionPane confirm = ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), JDialog.class);
		assertNotNull("the delete is confirmed", confirm);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(confirm, AbstractButton.class, "Yes").doClick());
		// The row count is polled, since the table empties only after the confirmation is handled.
		assertNotNull("deleted", ProgramDriver.waitFor(() -> table.getRowCount() == 0 ? table : null));
		assertNull(ws.getAutoforecastManager().findAutoForecast("Nightly"));
	}
}
