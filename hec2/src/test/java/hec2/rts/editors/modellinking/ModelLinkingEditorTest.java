package hec2.rts.editors.modellinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.editors.DSSListSelector;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;

/**
 * From the program's start: in the model linking editor, choosing the run and the model is no
 * change of the links; for a run whose program order runs the hydrologic model twice, one input
 * of the second alternative is linked to the first one's output and another to an extract record
 * (its F part as short as a model output's), which its row shows; after a save the editor is
 * opened again and shows both links, and setting the extract option again is a change. A save
 * that the plug-in rejects for one model keeps the editor changed, though another model is saved
 * after it.
 */
public class ModelLinkingEditorTest
{
	private static final String EXTRACT = "/B/L2/PRECIP-INC//1HOUR/OBS/";

	@Test(timeout = 300_000)
	public void linksAreSavedAndShownAgain() throws Exception
	{
		List<ModelAlternative> alts = new ArrayList<>();
		ForecastRun run = start(alts);
		Watershed watershed = (Watershed) run.getProject();

		File gages = new File(watershed.getProjectDirectory(), "gages.dss");
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = EXTRACT;
		tsc.set(new int[] {60, 120}, new double[] {0.1, 0.2});
		new HecDataManager(gages.getPath()).write(tsc);
		ModelLinkingEditor editor = open(run, alts.get(1));
		assertFalse("choosing the run and the model changes nothing", editor.isModified());
		AtomicReference<String> output = new AtomicReference<>();
		AtomicReference<String> extract = new AtomicReference<>();
		ModelLinkingTreeTable table = ProgramDriver.find(editor, ModelLinkingTreeTable.class, null);
		ModelLinkingPanel panel = editor.getModelLinkingPanel();
		EventQueue.invokeAndWait(() -> {
			MatchedProgramOrderItem upper = panel.getAllMatchedProgramOrderItem().get(0);
			List<DataLocation> outputs = panel.getDataLocations(upper.mAlt, null, false);
			int l1 = row(table, "L1");
			table.setValueAt(upper, l1, table.convertColumnIndexToView(2));
			table.setValueAt(outputs.get(0), l1, table.convertColumnIndexToView(3));
			output.set(outputs.get(0).getDssPath());
			assertTrue("a link chosen is a change", editor.isModified());
			// The other input reads the extract record picked in the record path selector, which
			// the model to link list's custom option opens.
			int l2 = row(table, "L2");
			table.setRowSelectionInterval(l2, l2);
			table.editCellAt(l2, table.convertColumnIndexToView(2));
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem(ModelLinkingEditor.CUSTOM_OPTION);
			if (table.isEditing())
			{
				table.getCellEditor().stopCellEditing();
			}
			DSSListSelector selector = ModelLinkingTreeTable.getListSelector(table);
			selector.setDssFilename(gages.getPath());
			ProgramDriver.find(selector, JList.class, null).setSelectedIndex(0);
			extract.set(selector.getSelectedPaths().get(0));
			ProgramDriver.find(selector, AbstractButton.class, "OK").doClick();
			assertEquals("the row shows the record linked", extract.get(), ((DataLocation) table.getValueAt(l2, table.convertColumnIndexToView(3))).getDssPath());
			ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		assertNotNull("the editor closes after its save", ProgramDriver.waitFor(() -> editor.isShowing() ? null : editor));

		ModelLinkingEditor again = open(run, alts.get(1));
		ModelLinkingTreeTable shown = ProgramDriver.find(again, ModelLinkingTreeTable.class, null);
		EventQueue.invokeAndWait(() -> {
			int l1 = row(shown, "L1");
			assertEquals("HMS-Upper", String.valueOf(shown.getValueAt(l1, shown.convertColumnIndexToView(2))));
			assertEquals(output.get(), ((DataLocation) shown.getValueAt(l1, shown.convertColumnIndexToView(3))).getDssPath());
			int l2 = row(shown, "L2");
			assertEquals(ModelLinkingEditor.EXTRACT_LIST_OPTION, shown.getValueAt(l2, shown.convertColumnIndexToView(2)));
			assertEquals(extract.get(), shown.getDataLocationForRow(l2).getLinkedToLocation().getDssPath());
			shown.setValueAt(ModelLinkingEditor.EXTRACT_LIST_OPTION, l2, shown.convertColumnIndexToView(2));
			assertTrue("the extract record's link dropped is a change", again.isModified());
			ProgramDriver.find(again, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		assertNotNull("the editor closes after its save", ProgramDriver.waitFor(() -> again.isShowing() ? null : again));

		// A run whose first model is an alternative the hydrologic model's project lacks: its
		// plug-in rejects that model's links, and the save of the second model's change after it
		// leaves the editor changed.
		List<ModelAlternative> altsB = new ArrayList<>();
		ForecastRun runB = addRun(watershed, "Run B", altsB, "Middle", "Lower");
		ModelLinkingEditor third = open(runB, altsB.get(1));
		ModelLinkingTreeTable rows = ProgramDriver.find(third, ModelLinkingTreeTable.class, null);
		EventQueue.invokeAndWait(() -> {
			rows.setValueAt(ModelLinkingEditor.EXTRACT_LIST_OPTION, row(rows, "L1"), rows.convertColumnIndexToView(2));
			assertTrue("the model's link dropped is a change", third.isModified());
			List<RmaJComboBox> combos = new ArrayList<>();
			combos(third.getModelLinkingPanel(), combos);
			combos.get(1).setSelectedIndex(0);
		});
		assertNotNull("both models' links are held", ProgramDriver.waitFor(() -> third.getModelMap().size() == 2 ? third : null));
		EventQueue.invokeAndWait(() -> assertEquals("the rejected model is saved first", "Middle", third.getModelMap().keySet().iterator().next().mAlt.getName()));
		EventQueue.invokeLater(() -> ProgramDriver.find(third, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.APPLY_BUTTON));
		assertTrue("the rejection is shown", String.valueOf(ProgramDriver.answer(null, JOptionPane.OK_OPTION)).contains("Middle"));
		EventQueue.invokeAndWait(() -> assertTrue("the rejected links stay unsaved", third.isModified()));
	}

	/**
	 * Starts the program with a watershed whose hydrologic model has the alternatives Upper (input
	 * U1) and Lower (inputs L1, L2), and a run "Run A" that runs Upper, then Lower; fills alts.
	 */
	static ForecastRun start(List<ModelAlternative> alts) throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Link shed");
		File hms = new File(watershed.getProjectDirectory(), "hms");
		assertTrue(hms.mkdirs());
		Files.writeString(new File(hms, watershed.getName() + ".xml").toPath(), String.join("\n",
			"<HmsProject name=\"" + watershed.getName() + "\">",
			"  <Alternative name=\"Upper\"><Subbasin name=\"U1\" area=\"2\"/></Alternative>",
			"  <Alternative name=\"Lower\"><Subbasin name=\"L1\" area=\"3\"/><Subbasin name=\"L2\" area=\"1\"/></Alternative>",
			"</HmsProject>", ""));
		return addRun(watershed, "Run A", alts, "Upper", "Lower");
	}

	/** Adds a run that runs the hydrologic model's two alternatives of the names, in order; fills alts. */
	private static ForecastRun addRun(Watershed watershed, String runName, List<ModelAlternative> alts, String... names) throws Exception
	{
		ForecastRun run = ProgramDriver.addRun(watershed, runName);
		for (String name : names)
		{
			ModelAlternative alt = new ModelAlternative();
			alt.setProgram("HMS");
			alt.setName(name);
			alts.add(alt);
		}
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(alts);
			// The hydrologic model runs twice in this run's program order, the first then the second.
			run.getProgramOrder().getProgramOrderItemList().add(run.getProgramOrder().getProgramOrderItemList().get(0));
		});
		return run;
	}

	/** Opens the editor from its menu action on the watershed's runs and picks the run and model. */
	static ModelLinkingEditor open(ForecastRun run, ModelAlternative alt) throws Exception
	{
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("modelLinkingEditorAction").actionPerformed(null));
		ModelLinkingEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ModelLinkingEditor.class));
		assertNotNull("the model linking editor is shown", editor);
		List<RmaJComboBox> combos = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			combos(editor.getModelLinkingPanel(), combos);
			combos.get(0).setSelectedItem(run);
		});
		// The run's models fill the model combo; the alternative's inputs fill the table.
		assertNotNull("the model is listed", ProgramDriver.waitFor(() -> {
			for (int i = 0; i < combos.get(1).getItemCount(); i++)
			{
				Object item = combos.get(1).getItemAt(i);
				if (item instanceof MatchedProgramOrderItem && ((MatchedProgramOrderItem) item).mAlt == alt)
				{
					combos.get(1).setSelectedIndex(i);
					return item;
				}
			}
			return null;
		}));
		ModelLinkingTreeTable table = ProgramDriver.find(editor, ModelLinkingTreeTable.class, null);
		assertNotNull("the inputs are listed", ProgramDriver.waitFor(() -> row(table, "L2") >= 0 ? editor : null));
		return editor;
	}

	static void combos(Container c, List<RmaJComboBox> found)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof RmaJComboBox)
			{
				found.add((RmaJComboBox) child);
			}
			else if (child instanceof Container)
			{
				combos((Container) child, found);
			}
		}
	}

	/** The table row of the data location of the name, -1 when it is not listed. */
	static int row(ModelLinkingTreeTable table, String name)
	{
		for (int i = 0; i < table.getRowCount(); i++)
		{
			DataLocation dl = table.getDataLocationForRow(i);
			if (dl != null && name.equals(dl.getName()))
			{
				return i;
			}
		}
		return -1;
	}
}
