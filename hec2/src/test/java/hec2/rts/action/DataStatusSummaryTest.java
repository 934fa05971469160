/*
 * Drives the data status summary from the Data Acquisition tab. ProgramDriver sets up a watershed
 * with one flow record in shared/obs.dss, and the summary action is run by id. Its Add Records...
 * button opens a BrowseDSS, where the file is opened and every listed record is selected and
 * added. The summary table's single row is then read column by column: pathname, values in the
 * window, missing count and last value time.
 */
package hec2.rts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.BrowserAction;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.dssgui.BrowseDSS;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Test;

/**
 * With a new watershed whose icon shows a record written for the Data Acquisition time window,
 * opens the data status summary, adds the record from the record browser and reads its status.
 */
public class DataStatusSummaryTest
{
	@Test(timeout = 300_000)
	public void summaryShowsTheStatusOfAnAddedRecord() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Status");
		File dss = new File(watershed.getProjectDirectory(), "shared/obs.dss");
		ProgramDriver.addIconWithRecord(watershed, "Gage A", dss, "/BASIN/GAGE A/FLOW//1HOUR/OBS/");
		// The tab is selected before the action is run.
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(RTS.getBrowserFrame().getDataAcqTab()));

		// invokeLater is used because the action shows a window, and an invokeAndWait would be
		// held until it closed.
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "dataStatusSummaryAction").actionPerformed(null));
		DataStatusSummary summary = ProgramDriver.waitFor(() -> ProgramDriver.showing(DataStatusSummary.class));
		assertNotNull("the data status summary is shown", summary);
		EventQueue.invokeLater(() -> ProgramDriver.find(summary, AbstractButton.class, "Add Records...").doClick());
		BrowseDSS browser = ProgramDriver.waitFor(() -> ProgramDriver.showing(BrowseDSS.class));
		assertNotNull("the record browser is shown", browser);
		EventQueue.invokeAndWait(() -> {
			browser.open(dss.getPath());
			JList<?> records = ProgramDriver.find(browser, JList.class, null);
			// Selects index 0 through size - 1, that is every listed record; with one record this
			// is row 0 alone.
			records.setSelectionInterval(0, records.getModel().getSize() - 1);
			ProgramDriver.find(browser, AbstractButton.class, "Add").doClick();
		});
		JTable table = ProgramDriver.find(summary, JTable.class, null);
		// Exactly one row means the one record was added once.
		assertEquals(1, table.getRowCount());
		// Only the prefix is checked, up to the blank part after FLOW; the later parts of the
		// pathname may vary.
		assertTrue(String.valueOf(table.getValueAt(0, 0)).startsWith("/BASIN/GAGE A/FLOW/"));
		// Column 2 must hold an Integer above zero, and column 3 must equal 0, autoboxed to
		// Integer, so a Long or String there would fail.
		assertTrue("values in the time window", (Integer) table.getValueAt(0, 2) > 0);
		assertEquals("no value missing", 0, table.getValueAt(0, 3));
		assertTrue("a last value time", String.valueOf(table.getValueAt(0, 4)).length() > 0);
	}
}
