/*
 * Follows a validation list through its life in one watershed. ProgramDriver writes one stage
 * record and its icon, whose properties dialog is opened on the setup tab and accepted. Then three
 * browser actions are run by id on the Data Acquisition tab. Create writes
 * shared/Gages.validationEditor naming the record's path. Validate shows the record in
 * VerifyDataDlg, where the first value is edited and saved into obs.dss. Delete removes the list
 * file after a Yes. Each dialog opens from a queued action and is driven with event-thread clicks.
 */
package hec2.rts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.AbstractObjectChooser;
import com.rma.client.BrowserAction;
import hec.dataui.tx.AdHocDataSetSelector;
import hec.dataui.tx.DataVerificationModeSelector;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.iconlocationset.action.EditNodePropertiesAction;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.io.TimeSeriesContainer;
import hec2.rts.model.Watershed;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.iconmode.ProjectIconMode;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * With a new watershed whose icon shows a record written for the Data Acquisition time window,
 * makes a validation list from the icons, validates the list's record and saves an edited value,
 * then deletes the list.
 */
public class DataValidationTest
{
	@Test(timeout = 300_000)
	public void validationListIsMadeAndItsRecordValidated() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Valid");
		File dss = new File(watershed.getProjectDirectory(), "shared/obs.dss");
		String path = "/BASIN/GAGE A/STAGE//1HOUR/OBS/";
		// The returned time is used below as both ends of the read-back window for the edited
		// value.
		HecTime start = ProgramDriver.addIconWithRecord(watershed, "Gage A", dss, path);
		// The icon's properties are edited on the setup tab and kept: its record stays on the other tabs.
		IconNode node = watershed.getManagerListForType(IconLocationSet.class).get(0).findNode("Gage A");
		// invokeLater is used because the action opens a dialog; the test thread then answers it
		// with OK_OPTION.
		EventQueue.invokeLater(() -> new EditNodePropertiesAction(null, new ProjectIconMode((RtsProjectTab) RTS.getBrowserFrame().getWatershedTab()), node).actionPerformed(null));
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);

		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(RTS.getBrowserFrame().getDataAcqTab()));
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "createValidationListAction").actionPerformed(null));
		AdHocDataSetSelector selector = ProgramDriver.waitFor(() -> ProgramDriver.showing(AdHocDataSetSelector.class), AdHocDataSetSelector.class);
		assertNotNull("the list selector is shown", selector);
		// The selector's first text field takes the list name, and "Gages" gives the file name
		// Gages.validationEditor checked below.
		EventQueue.invokeAndWait(() -> ProgramDriver.find(selector, JTextField.class, null).setText("Gages"));
		EventQueue.invokeLater(() -> ProgramDriver.find(selector, AbstractButton.class, "OK").doClick());
		File list = new File(watershed.getProjectDirectory(), "shared/Gages.validationEditor");
		// The wait keeps going while the file is missing or still empty.
		assertNotNull("the list file is written", ProgramDriver.waitFor(() -> list.isFile() && list.length() > 0 ? list : null));
		// The bytes are decoded with the default charset, and only the record's path must appear
		// in them.
		assertTrue(new String(Files.readAllBytes(list.toPath())).contains(path));

		EventQueue.invokeLater(() -> BrowserAction.findAction("", "dataValidationAction").actionPerformed(null));
		DataVerificationModeSelector mode = ProgramDriver.waitFor(() -> ProgramDriver.showing(DataVerificationModeSelector.class), DataVerificationModeSelector.class);
		assertNotNull("the validation mode dialog is shown", mode);
		// The radio is set in one event-thread task, and OK is queued separately because it opens
		// the verify dialog.
		EventQueue.invokeAndWait(() -> ProgramDriver.find(mode, JRadioButton.class, "Validation list").setSelected(true));
		EventQueue.invokeLater(() -> ProgramDriver.find(mode, AbstractButton.class, "OK").doClick());
		VerifyDataDlg verify = ProgramDriver.waitFor(() -> ProgramDriver.showing(VerifyDataDlg.class));
		assertNotNull("the record is shown for validation", verify);
		EventQueue.invokeAndWait(() -> {
			JTable table = ProgramDriver.find(verify, JTable.class, null);
			// At least three rows of values must be shown.
			assertTrue(table.getRowCount() > 2);
			// Column 1 of row 0 takes the new first value, given as the string "7.5".
			table.setValueAt("7.5", 0, 1);
			ProgramDriver.find(verify, AbstractButton.class, "Save").doClick();
		});
		// The value is read straight from the file over the single time start; done releases the
		// file.
		HecDataManager dm = new HecDataManager(dss.getPath());
		TimeSeriesContainer saved = dm.readTimeSeries(path, start, start);
		dm.done();
		assertEquals("the edited value is saved", 7.5, saved.values[0], 1e-9);

		EventQueue.invokeLater(() -> BrowserAction.findAction("", "deleteValidationListAction").actionPerformed(null));
		AbstractObjectChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(AbstractObjectChooser.class), AbstractObjectChooser.class);
		assertNotNull("the list chooser is shown", chooser);
		// Row 0 is chosen, the one list this test made.
		EventQueue.invokeAndWait(() -> ProgramDriver.find(chooser, JTable.class, null).setRowSelectionInterval(0, 0));
		EventQueue.invokeLater(() -> ProgramDriver.find(chooser, AbstractButton.class, "Delete").doClick());
		JOptionPane confirm = ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), JDialog.class);
		assertNotNull("the delete is confirmed", confirm);
		EventQueue.invokeLater(() -> ProgramDriver.find(confirm, AbstractButton.class, "Yes").doClick());
		// The wait is inverted: it yields the file once it no longer exists.
		assertNotNull("the list is deleted", ProgramDriver.waitFor(() -> list.exists() ? null : list));
	}
}
