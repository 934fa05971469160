package hec2.rts.skiprules.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import hec.heclib.dss.HecDataManager;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.EditSkipRulesAction;
import hec2.rts.client.ComputeFixture;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * In the skip rules editor of an ensemble run, a rule on the scripting alternative (IF 1<2 SKIP
 * the supplemental alternative) keeps the supplemental program from computing in every member.
 * With an empty model slot in the run, the expression editor of the supplemental alternative's
 * condition opens and offers the scripting alternative before it.
 */
public class SkipRuleComputeTest
{
	private static JTable rulesTable(Container c)
	{
		for (Component child : c.getComponents())
		{
			JTable found = child instanceof JTable && ((JTable) child).getModel() instanceof RulesTableModel
					? (JTable) child : child instanceof Container ? rulesTable((Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test(timeout = 300_000)
	public void ruleWrittenInTheEditorSkipsAModel() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", "    tsc = TimeSeriesContainer()\n    tsc.set(array([60], 'i'), array([5], 'd'))", "1-2");
		List<ModelAlternative> slots = f.forecast.getForecastRuns().get(0).getModelAlternatives();
		EventQueue.invokeAndWait(() -> slots.add(0, null));
		f.press(EditSkipRulesAction.class, 0);
		SkipRulesEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(SkipRulesEditor.class), SkipRulesEditor.class);
		assertNotNull("the skip rules editor opens", editor);
		EventQueue.invokeAndWait(() -> {
			// The alternative whose rules are edited is picked in the editor's combo box.
			ProgramDriver.find(editor, JComboBox.class, null).setSelectedIndex(1);
			EventQueue.invokeLater(ProgramDriver.find(editor, AbstractButton.class, "Edit")::doClick);
		});
		NumericalExpressionEditor expression = ProgramDriver.waitFor(() -> ProgramDriver.showing(NumericalExpressionEditor.class), SkipRulesEditor.class, NumericalExpressionEditor.class);
		assertNotNull("the expression editor opens", expression);
		EventQueue.invokeAndWait(() -> {
			JComboBox<?> models = ProgramDriver.find(ProgramDriver.find(expression, TimeSeriesModelPanel.class, null), JComboBox.class, null);
			assertEquals(1, models.getItemCount());
			assertEquals("Doubler", String.valueOf(models.getItemAt(0)));
			ProgramDriver.find(expression, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.CANCEL_BUTTON);
			assertFalse("nothing edited: Cancel closes without asking to save", editor.isModified());
			slots.remove(0);
			ProgramDriver.find(editor, JComboBox.class, null).setSelectedIndex(0);
		});
		EventQueue.invokeAndWait(() -> {
			// The rows are written as the editor's panels write them, then each row is shown in its panel.
			JTable rows = rulesTable(editor);
			rows.clearSelection();
			RulesTableModel model = (RulesTableModel) rows.getModel();
			SkipRuleTable table = model.getSkipRuleTable();
			table.get(0).setText("1<2");
			table.add(1, new RuleStatement(RuleStatement.RuleSKIP, "Supplemental:AddOne"));
			model.fireTableDataChanged();
			rows.setRowSelectionInterval(0, 0);
			rows.setRowSelectionInterval(1, 1);
			ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		assertTrue(f.compute(false).wasComputeSuccessful());
		HecDataManager dss = new HecDataManager(f.forecast.getForecastDSSFilename());
		for (int m = 1; m <= 2; m++)
		{
			String c = String.format("/B/GAGE/FLOW//1HOUR/C:%06d|", m);
			assertNotNull("member " + m + " computed the script", dss.readTimeSeries(c + "--/", null, null));
			assertNull("member " + m + " skipped the program ", dss.readTimeSeries(c + "----/", null, null));
		}
		assertTrue(f.log(), f.log().contains("The skip rules skip model Supplemental:AddOne."));
	}
}
