package hec2.rts.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import com.rma.editors.ComputeProgressDialog;
import com.rma.editors.TextEditorDialog;

import hec2.rts.action.ComputeForecastRunAction;
import hec2.rts.action.ViewForecastRunLogAction;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Compute from the Forecast tab: the run's scripting alternative doubles the observed flow, its
 * supplemental program adds one to that, both into the forecast's .dss, and the log, shown by the
 * run's View Log button, tells each step. A compute canceled while the script runs fails.
 */
public class ForecastComputeTest
{
	@Test(timeout = 300_000)
	public void computeRunsBothModelsInProgramOrder() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE + "\n    import time\n    time.sleep(5)");
		assertTrue("the compute succeeds", f.compute(false).wasComputeSuccessful());
		assertArrayEquals(new double[] {2, 4, 7}, f.values("Scripting", "Doubler"), 0);
		assertArrayEquals(new double[] {3, 5, 8}, f.values("Supplemental", "AddOne"), 0);
		String log = f.log();
		assertTrue(log, log.contains("Doubler") && log.contains("AddOne") && log.contains("added one to 3 values"));

		// The run's View Log button shows that log.
		f.press(ViewForecastRunLogAction.class, 0);
		TextEditorDialog shown = ProgramDriver.waitFor(() -> ProgramDriver.showing(TextEditorDialog.class), TextEditorDialog.class);
		assertTrue(shown.getTextArea().getText().contains("added one to 3 values"));

		// Recompute all, canceled from the progress window while the scripting alternative runs.
		f.press(ComputeForecastRunAction.class, ActionEvent.CTRL_MASK);
		ComputeProgressDialog dlg = ProgramDriver.waitFor(() -> {
			ComputeProgressDialog d = ProgramDriver.showing(ComputeProgressDialog.class);
			return d != null && ProgramDriver.find(d, JTextArea.class, null).getText().contains("Running Script") ? d : null;
		});
		EventQueue.invokeAndWait(() -> ProgramDriver.find(dlg, AbstractButton.class, "Cancel").doClick());
		ProgramDriver.waitFor(() -> dlg.isComputing() ? null : dlg);
		assertFalse("the canceled compute fails", dlg.wasComputeSuccessful());
	}
}
