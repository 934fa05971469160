/*
 * Tests the popup menu of an alternative in the run's tree. choose finds the alternative's node
 * under the run in the forecast tree and, on the event thread, clicks each check item whose text
 * starts with the label. The test computes once, sets Skip on AddOne and recomputes all, then
 * clears it, sets Compute Through Here on Doubler and recomputes, checking the log each time.
 */
package hec2.rts.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JCheckBoxMenuItem;

import org.junit.Test;

/**
 * The popup menu of a computed alternative in the run's tree: Skip Model Compute leaves it out
 * of the next compute; Compute Thru on the first alternative stops the compute after it.
 */
public class SkipAndRunThroughTest
{
	/**
	 * Every item whose text starts with the label is clicked, and each click toggles its check.
	 */
	private static void choose(ComputeFixture f, String program, String name, String item) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			ModelAlternative alt = f.run.getModelAlternative(program, name);
			ModelAlternativeTreeNode node = f.panel.getForecastTree().getNodeForRun(f.run).getModelAlternativeNode(alt);
			for (Component c : node.getPopupMenu().getComponents())
			{
				if (c instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) c).getText().startsWith(item))
				{
					((JCheckBoxMenuItem) c).doClick();
				}
			}
		});
	}

	@Test(timeout = 300_000)
	public void skippedAndRunThroughModelsAreNotComputed() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		assertTrue(f.compute(false).wasComputeSuccessful());

		choose(f, "Supplemental", "AddOne", "Skip Model Compute");
		// Recompute all makes Doubler run again instead of being skipped as unchanged, so the log
		// shows Script Completed.
		assertTrue(f.compute(true).wasComputeSuccessful());
		String log = f.log();
		assertTrue(log, log.contains("Script Completed") && log.contains("Skipping the compute of AddOne."));
		assertFalse(log, log.contains("added one"));

		// A second click clears the skip, so only Compute Through Here keeps AddOne from
		// computing.
		choose(f, "Supplemental", "AddOne", "Skip Model Compute");
		choose(f, "Scripting", "Doubler", "Compute Through Here");
		assertTrue(f.compute(true).wasComputeSuccessful());
		log = f.log();
		assertTrue(log, log.contains("Script Completed") && log.contains("The compute stopped after Doubler, the model to compute through."));
		assertFalse(log, log.contains("Computing Supplemental alternative"));
	}
}
