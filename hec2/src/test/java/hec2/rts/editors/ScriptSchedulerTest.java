/*
 * Schedules a job end to end. The program starts with user.home pointed at a new temporary folder,
 * and a one-line script that writes ran.txt is placed in the scripts folder. The scheduler dialog
 * is filled through key events dispatched on the event thread. The status window must list the job
 * as WAITING and let a mouse press select it. After the start time the file must exist, and the
 * row must read Completed once fillForm has reloaded the table.
 */
package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import hec2.rts.action.ScriptJobStatusAction;
import hec2.rts.action.ScriptSchedulerAction;
import hec2.rts.model.Watershed;
import hec2.rts.script.ScriptJobStatusJFrame;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * Schedules a watershed script a minute or so ahead in the Script Scheduler dialog, sees it listed as
 * waiting in the Script Job Status window, then run at its time and listed as completed.
 */
public class ScriptSchedulerTest
{
	@Test(timeout = 300_000)
	public void scriptScheduledAMinuteAheadRunsAndIsListed() throws Exception
	{
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("rts-jobs").toString()); // the scheduler's jobs file and log
		Watershed ws;
		// The finally block puts user.home back even if startup throws, so only the start sees the
		// temporary folder.
		try
		{
			ws = ProgramDriver.startWithWatershed("Shed");
		}
		finally
		{
			System.setProperty("user.home", userHome);
		}
		File out = new File(ws.getProjectDirectory(), "ran.txt");
		File script = new File(ws.getProjectDirectory(), "scripts/job.py");
		script.getParentFile().mkdirs();
		// A raw Python string keeps any backslashes in the output path as they are.
		Files.write(script.toPath(), ("open(r'" + out.getPath() + "', 'w').write('ran')\n").getBytes("UTF-8"));

		EventQueue.invokeLater(() -> new ScriptSchedulerAction().actionPerformed(null));
		ScriptSchedulerJDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ScriptSchedulerJDialog.class));
		assertNotNull("the scheduler dialog is shown", dlg);
		// 30 to 90 seconds ahead: the job still waits when the status window first lists it
		String start = ZonedDateTime.now(ws.getTimeZone().toZoneId()).plusSeconds(90).format(DateTimeFormatter.ofPattern("ddMMMyyyy, HH:mm", Locale.US));
		EventQueue.invokeAndWait(() -> {
			JTextField name = ProgramDriver.find(dlg, JTextField.class, null);
			// the first letter typed into the empty name enables OK
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'j'));
			// A release follows the typed key, as a real keystroke would.
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_J, 'j'));
			assertEquals("j", name.getText());
			assertTrue("a name typed enables OK", ProgramDriver.find(dlg, ButtonCmdPanel.class, null).getButton(ButtonCmdPanel.OK_BUTTON).isEnabled());
			name.setText("jo");
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'b'));
			// The time field is the fourth child (index 3) of the panel that holds the name field.
			JTextField time = (JTextField) ProgramDriver.find(dlg, JTextField.class, null).getParent().getComponent(3);
			time.setText(start);
			// setText fires no key events, so a key release is sent to pass the new time on to the
			// dialog's key handling.
			time.dispatchEvent(new KeyEvent(time, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
			ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
			// A failed assertion inside invokeAndWait reaches the test thread wrapped in an
			// exception, so the test still fails.
			assertFalse("the dialog closes", dlg.isVisible());
		});

		EventQueue.invokeLater(() -> new ScriptJobStatusAction().actionPerformed(null));
		ScriptJobStatusJFrame status = ProgramDriver.waitFor(() -> ProgramDriver.showing(ScriptJobStatusJFrame.class));
		assertNotNull("the job status window is shown", status);
		JTable table = ProgramDriver.find(status, JTable.class, null);
		EventQueue.invokeAndWait(() -> {
			assertEquals(1, table.getRowCount());
			// Column 1 holds the script's path and column 3 its state.
			assertEquals(script.getPath(), table.getValueAt(0, 1));
			assertEquals("WAITING", table.getValueAt(0, 3));
			// the read-only table still picks a job with the mouse, which enables Job > Delete
			Rectangle r = table.getCellRect(0, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			// The press and release land at the same point inside the cell rectangle, 2 pixels in.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			assertEquals("a click picks the job", 0, table.getSelectedRow());
			assertTrue("Job > Delete", status.getJMenuBar().getMenu(1).getItem(0).isEnabled());
		});

		assertNotNull("the script runs at its time", ProgramDriver.waitFor(() -> out.isFile() ? out : null));
		assertEquals("ran", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		assertNotNull("listed as completed", ProgramDriver.waitFor(() -> {
			// The table is reloaded before each look, then column 3 is checked again.
			status.fillForm();
			return "Completed".equals(table.getValueAt(0, 3)) ? table : null;
		}));
		// Once the job has completed, column 6 reads NA.
		EventQueue.invokeAndWait(() -> assertEquals(ScriptJobStatusJFrame.NA, table.getValueAt(0, 6)));
	}
}
