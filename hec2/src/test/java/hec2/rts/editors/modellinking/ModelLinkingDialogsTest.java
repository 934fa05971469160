/*
 * Exercises the model linking editor's dialogs against one editor opened once for the whole class.
 * open() starts the program through ModelLinkingEditorTest.start, opens the editor on the run's
 * second alternative, and keeps the editor and its tree table in static fields that the tests
 * reuse. The dialog tests click a button or a cell on the event thread, wait with
 * ProgramDriver.waitFor for the dialog to show, check it, and close or hide it. The last test
 * builds a time window panel on its own and checks that an edited end date survives a time zone
 * change.
 */
package hec2.rts.editors.modellinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.heclib.util.HecTime;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;

/**
 * The model linking editor's dialogs, each opened where the editor offers it, on the second
 * alternative of a run whose program order runs the hydrologic model twice.
 */
public class ModelLinkingDialogsTest
{
	/**
	 * Filled by ModelLinkingEditorTest.start with the run's alternatives in program order, Upper
	 * then Lower. Index 1 is the alternative the editor is opened on.
	 */
	private static final List<ModelAlternative> ALTS = new ArrayList<>();
	/**
	 * Set once in open() and shared by the tests, so links one test sets remain in the editor the
	 * other tests see.
	 */
	private static ModelLinkingEditor editor;
	private static ModelLinkingTreeTable table;

	@BeforeClass
	public static void open() throws Exception
	{
		ForecastRun run = ModelLinkingEditorTest.start(ALTS);
		editor = ModelLinkingEditorTest.open(run, ALTS.get(1));
		table = ProgramDriver.find(editor, ModelLinkingTreeTable.class, null);
	}

	/**
	 * The Default Model To Link button offers the run's models before this one, the extract
	 * option and no default model (drawn blank), and links every input to the model chosen,
	 * once confirmed.
	 */
	@Test(timeout = 120_000)
	public void defaultModelToLinkLinksAllInputs() throws Exception
	{
		// No row is selected when the button is clicked, and both inputs are checked afterwards.
		EventQueue.invokeAndWait(table::clearSelection);
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, AbstractButton.class, "Default Model To Link").doClick());
		DefaultModelToLinkDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(DefaultModelToLinkDialog.class), DefaultModelToLinkDialog.class);
		assertNotNull("the dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> {
			RmaJComboBox combo = ProgramDriver.find(dlg, RmaJComboBox.class, null);
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < combo.getItemCount(); i++)
			{
				// Each item goes through the combo's own renderer, so the text compared is what
				// the list draws, including the blank drawn for the null entry.
				items.add(((JLabel) combo.getRenderer().getListCellRendererComponent(new JList<>(), combo.getItemAt(i), i, false, false)).getText());
			}
			assertEquals("the run's model before this one, the extract option and no default model", List.of("HMS-Upper", ModelLinkingEditor.EXTRACT_LIST_OPTION, ""), items);
			// The third entry is null itself, not an empty string.
			assertNull("no default model", combo.getItemAt(2));
			combo.setSelectedIndex(0);
			assertEquals("HMS-Upper", String.valueOf(combo.getSelectedItem()));
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		// Answers the confirmation that OK brings up with Yes, so the linking goes ahead.
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		// Polls until both L1 and L2 show HMS-Upper in model column 2. Going through
		// convertColumnIndexToView keeps the check right if the columns are reordered.
		assertNotNull("both inputs link to the first model", ProgramDriver.waitFor(() ->
			"HMS-Upper".equals(String.valueOf(table.getValueAt(ModelLinkingEditorTest.row(table, "L1"), table.convertColumnIndexToView(2))))
			&& "HMS-Upper".equals(String.valueOf(table.getValueAt(ModelLinkingEditorTest.row(table, "L2"), table.convertColumnIndexToView(2)))) ? table : null));
	}

	/** Browse shows the earlier model's outputs for the selected input; Set links the input to one. */
	@Test(timeout = 120_000)
	public void browserSetsTheLink() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			int l1 = ModelLinkingEditorTest.row(table, "L1");
			table.setRowSelectionInterval(l1, l1);
			// Browse is clicked in the same task as the row selection, so it sees L1 selected.
			ProgramDriver.find(editor, AbstractButton.class, "Browse").doClick();
		});
		ModelLinkingBrowser browser = ProgramDriver.waitFor(() -> ProgramDriver.showing(ModelLinkingBrowser.class));
		assertNotNull("the browser is shown", browser);
		// all outputs of the source model, the one model before this one
		EventQueue.invokeAndWait(() -> {
			// Show All and the choice of the first source model run in one task, before the output
			// list is read.
			ProgramDriver.find(browser, AbstractButton.class, "Show All").doClick();
			ProgramDriver.find(browser, RmaJComboBox.class, null).setSelectedIndex(0);
		});
		ModelLinkingBrowser.FilteredTreeTable outputs = ModelLinkingBrowser.getSrcLocationTable(browser);
		// The outputs fill in after the selection, so the row count is polled.
		assertNotNull("the first model's outputs are listed", ProgramDriver.waitFor(() -> outputs.getRowCount() > 0 ? outputs : null));
		// A one-slot array lets the event-thread lambda hand the picked location back to the
		// enclosing code.
		DataLocation[] picked = new DataLocation[1];
		EventQueue.invokeAndWait(() -> {
			outputs.setRowSelectionInterval(0, 0);
			picked[0] = (DataLocation) outputs.getValueAt(0, 0);
			ProgramDriver.find(browser, AbstractButton.class, "Set").doClick();
			// The link is read in the same task, right after Set is clicked, from the editor's
			// table.
			DataLocation linked = table.getDataLocationForRow(ModelLinkingEditorTest.row(table, "L1")).getLinkedToLocation();
			assertEquals(picked[0].getDssPath(), linked.getDssPath());
			browser.setVisible(false);
		});
	}


	/** A double click on an input shows its properties. */
	@Test(timeout = 120_000)
	public void doubleClickShowsProperties() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			int l2 = ModelLinkingEditorTest.row(table, "L2");
			java.awt.Rectangle r = table.getCellRect(l2, 0, true);
			// A MOUSE_CLICKED event with a click count of 2, 5 pixels inside L2's first cell, is
			// dispatched straight to the table.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false));
		});
		DataLocationPropertiesDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(DataLocationPropertiesDialog.class), DataLocationPropertiesDialog.class);
		assertNotNull("the properties are shown", dlg);
		EventQueue.invokeAndWait(() -> {
			List<String> texts = new ArrayList<>();
			texts(dlg, texts);
			// Both the model name and the input name must be among the dialog's text field values.
			// The collected list is the failure message.
			assertTrue(texts.toString(), texts.contains("HMS-Lower") && texts.contains("L2"));
			dlg.setVisible(false);
		});
	}

	/** View Locations lists the inputs of a model of a run. */
	@Test(timeout = 120_000)
	public void viewLocationsListsTheModelsLocations() throws Exception
	{
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, AbstractButton.class, "View Data Locations...").doClick());
		ViewDataLocationsDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(ViewDataLocationsDlg.class), ViewDataLocationsDlg.class);
		assertNotNull("the locations are shown", dlg);
		// the run, then its second model; its inputs are listed
		EventQueue.invokeAndWait(() -> {
			List<RmaJComboBox> combos = new ArrayList<>();
			ModelLinkingEditorTest.combos(dlg, combos);
			// Combos are in depth-first component order. The second gets the run at index 0, and
			// the third gets the second model at index 1.
			combos.get(1).setSelectedIndex(0);
			combos.get(2).setSelectedIndex(1);
		});
		JTable list = ProgramDriver.find(dlg, JTable.class, null);
		// Any cell in any row that contains L2 counts as listed.
		assertNotNull("the run's locations are listed", ProgramDriver.waitFor(() -> {
			for (int i = 0; i < list.getRowCount(); i++)
			{
				for (int c = 0; c < list.getColumnCount(); c++)
				{
					if (String.valueOf(list.getValueAt(i, c)).contains("L2"))
					{
						return list;
					}
				}
			}
			return null;
		}, ViewDataLocationsDlg.class));
		EventQueue.invokeAndWait(() -> dlg.setVisible(false));
	}

	/**
	 * A time window whose end date alone is edited keeps that end, at the same data time, when the
	 * display time zone changes.
	 */
	@Test(timeout = 120_000)
	public void editedEndIsKeptWhenTheZoneChanges() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			TimeZone shown = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
			// The panel is built outside the editor, with the display service's zone passed for
			// both zones.
			DataExchangeTimeWindowPanel panel = new DataExchangeTimeWindowPanel(shown, shown);
			DataExchangeConfiguration config = new DataExchangeConfiguration();
			config.newTimeWindow().setEndDate(new HecTime("03Jan2020", "0000").getJavaDate(0));
			Map<Object, Object> context = new HashMap<>();
			context.put("dataexchange-configuration", config);
			context.put("START_TIME", new HecTime("01Jan2020", "0000"));
			context.put("END_TIME", new HecTime("02Jan2020", "0000"));
			panel.fillForm(context);
			// the dates filled in are no edit; the end is then edited
			DataExchangeTimeWindowPanel.getStartField(panel).setModified(false);
			DataExchangeTimeWindowPanel.getEndField(panel).setText("05Jan2020 1200");
			// The end as data time before the zone change; it must come back the same after the
			// change.
			Date end = panel.getDataEndDate();
			// Tokyo, unless the display zone already is Tokyo, in which case Chicago, so the zone
			// always changes.
			panel.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo".equals(shown.getID()) ? "America/Chicago" : "Asia/Tokyo"));
			assertEquals(end, panel.getDataEndDate());
		});
	}

	/**
	 * Gathers the texts of all JTextFields under c, depth first. A text field's own children are
	 * not searched.
	 */
	private static void texts(java.awt.Container c, List<String> found)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JTextField)
			{
				found.add(((JTextField) child).getText());
			}
			else if (child instanceof java.awt.Container)
			{
				texts((java.awt.Container) child, found);
			}
		}
	}
}
