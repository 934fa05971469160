/*
 * Opens the extract editor, starts a new group and fills its dialog with a name, a record file and
 * a relative window that starts at the forecast time and ends at the extract time. Pressing OK
 * must bring up the message that the start is after the end. The dialog must stay open and the
 * group table must have no row.
 */
package hec2.rts.editors.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.swing.RmaFileChooserField;

import hec.dataexchange.services.data.TimeWindow;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import rma.swing.RmaJTextField;

/**
 * From the program's start, in the extract editor: a new group whose relative time window ends
 * (at the extract time) before it starts (at the forecast time) is refused with the dialog's
 * message, and no group is made.
 */
public class ExtractGroupDlgTest
{
	@Test(timeout = 300_000)
	public void groupWindowEndingBeforeItsStartIsRefused() throws Exception
	{
		ProgramDriver.startWithWatershed("Window shed");
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("editExtractEditorAction").actionPerformed(null));
		ExtractEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractEditor.class));
		assertNotNull("the extract editor is shown", editor);
		ExtractTreePanel tree = ProgramDriver.find(editor, ExtractTreePanel.class, null);
		EventQueue.invokeLater(() -> tree.newGroup());
		ExtractGroupDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ExtractGroupDlg.class), ExtractGroupDlg.class);
		assertNotNull("the group dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(dlg, RmaJTextField.class, null).setText("Backwards");
			ProgramDriver.find(dlg, RmaFileChooserField.class, null).setText(new File(ProgramDriver.watersheds, "gages.dss").getPath());
			TimeWindow window = new TimeWindow();
			// The extract time comes before the forecast time, so this window ends before it
			// starts.
			window.setStart("FORECAST+P0D");
			window.setEnd("EXTRACT+P0D");
			ProgramDriver.find(dlg, ExtractTimeWindowPanel.class, null).setTimeWindow(window);
		});
		// With invokeAndWait, the modal message would hold this thread until it closed, so the
		// message could not be inspected while shown.
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
		JOptionPane message = ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), JDialog.class);
		assertNotNull("a message is shown", message);
		assertEquals("Start Time is after End Time", message.getMessage());
		assertTrue("the group dialog stays open", dlg.isShowing());
		// The row count is read on the event thread, after the refusal.
		EventQueue.invokeAndWait(() -> assertEquals("no group is made", 0, tree.getTable().getRowCount()));
	}
}
