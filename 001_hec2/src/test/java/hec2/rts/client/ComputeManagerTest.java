package hec2.rts.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import client.RtsComputeSelectorDialog;

import com.rma.editors.ComputeProgressDialog;

import java.awt.EventQueue;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The compute manager lists the forecast's runs, checked when they need computing; Compute runs
 * the checked runs into the forecast's .dss.
 */
public class ComputeManagerTest
{
	@Test(timeout = 300_000)
	public void computeManagerComputesTheCheckedRuns() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		f.run = f.forecast.getForecastRun("Run A");
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().computeManagerAction());
		RtsComputeSelectorDialog manager = ProgramDriver.waitFor(() -> ProgramDriver.showing(RtsComputeSelectorDialog.class), RtsComputeSelectorDialog.class);
		assertNotNull("the compute manager opens", manager);
		EventQueue.invokeAndWait(() -> {
			assertTrue("the run is checked", manager.getCheckedSims().contains(f.run));
			ProgramDriver.find(manager, AbstractButton.class, "Compute").doClick();
		});
		ComputeProgressDialog[] dlg = new ComputeProgressDialog[1];
		ProgramDriver.waitFor(() -> (dlg[0] = ProgramDriver.showing(ComputeProgressDialog.class)) != null && !dlg[0].isComputing() ? dlg[0] : null);
		assertTrue(dlg[0].wasComputeSuccessful());
		assertArrayEquals(new double[] {3, 5, 8}, f.values("Supplemental", "AddOne"), 0);
	}
}
