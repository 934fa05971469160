/*
 * Starts an endless bash sleep loop whose command line carries a program class name. It opens the
 * task list through its main and polls the table until a row's first column equals the process id.
 * It then selects that row, clicks End Process, waits up to 30 seconds for the process to exit,
 * and checks that the id is gone from the table.
 */
package hec2.rts.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import java.awt.EventQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The task list started from its own main lists a process of the program (here one whose command
 * line names a program class) and ends the one selected.
 */
public class RtsTaskListTest
{
	@Test(timeout = 180_000)
	public void listsTheProgramsProcessAndEndsIt() throws Exception
	{
		// The word after the -c script becomes bash's $0, so it appears in the process's command
		// line without being run.
		Process model = new ProcessBuilder("bash", "-c", "while :; do sleep 1; done", "hec2.rts.TaskListModel").start();
		try
		{
			RtsTaskList.main(new String[0]);
			RtsTaskList list = ProgramDriver.waitFor(() -> ProgramDriver.showing(RtsTaskList.class));
			assertNotNull("the task list is shown", list);
			JTable table = ProgramDriver.find(list, JTable.class, null);
			Integer row = ProgramDriver.waitFor(() -> {
				for (int r = 0; r < table.getRowCount(); r++)
				{
					// The pid is boxed as a Long because equals fails against an Integer or a
					// String cell value.
					if (Long.valueOf(model.pid()).equals(table.getValueAt(r, 0)))
					{
						return r;
					}
				}
				return null;
			});
			assertNotNull("the process is listed", row);
			EventQueue.invokeAndWait(() -> {
				table.setRowSelectionInterval(row, row);
				ProgramDriver.find(list, AbstractButton.class, "End Process").doClick();
			});
			assertTrue("the process ends", model.waitFor(30, TimeUnit.SECONDS));
			EventQueue.invokeAndWait(() -> {
				for (int r = 0; r < table.getRowCount(); r++)
				{
					assertFalse(Long.valueOf(model.pid()).equals(table.getValueAt(r, 0)));
				}
			});
		}
		finally
		{
			// Kills the process even when an assertion failed, so the loop never outlives the
			// test.
			model.destroyForcibly();
		}
	}
}
