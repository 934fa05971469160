package hec2.rts.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import com.rma.editors.ComputeProgressDialog;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.rts.action.SelectEnsembleComputeMemberAction;
import hec2.rts.editors.SelectEnsembleComputeMembersDlg;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

import rma.swing.RmaJIntegerSetField;

/**
 * An ensemble run computes each member in its own folder: the script writes the member's number,
 * the supplemental program adds one, and both records reach the forecast's .dss under the
 * member's collection sequence; the run's log names the member before each of its lines. With the
 * script failing, every member fails and the compute ends failed.
 */
public class EnsembleComputeTest
{
	static final String MEMBER = String.join("\n",
			"    m = computeOptions.getEnsembleMemberNumber()",
			"    tsc = TimeSeriesContainer()",
			"    tsc.set(array([60, 120], 'i'), array([m, m], 'd'))");

	@Test(timeout = 300_000)
	public void eachMemberComputesIntoTheForecast() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", MEMBER, "1-3");
		f.press(SelectEnsembleComputeMemberAction.class, 0);
		SelectEnsembleComputeMembersDlg select = ProgramDriver.waitFor(() -> ProgramDriver.showing(SelectEnsembleComputeMembersDlg.class), SelectEnsembleComputeMembersDlg.class);
		EventQueue.invokeAndWait(() -> {
			JLabel name = (JLabel) select.getContentPane().getComponent(1);
			assertTrue("the run's name shows whole", "Run A".equals(name.getText()) && name.getWidth() >= name.getPreferredSize().width);
			assertTrue("a field to type members in", ProgramDriver.find(select, RmaJIntegerSetField.class, null).getWidth() >= 100);
			select.dispose();
		});
		assertTrue(f.compute(false).wasComputeSuccessful());
		String log = f.log();
		assertTrue("a space after each member's colon: " + log, log.contains("Ensemble member 3: ") && !log.matches("(?s).*Ensemble member \\d+:\\S.*"));
		HecDataManager dss = new HecDataManager(f.forecast.getForecastDSSFilename());
		for (int m = 1; m <= 3; m++)
		{
			String c = String.format("C:%06d|", m);
			TimeSeriesContainer script = dss.readTimeSeries("/B/GAGE/FLOW//1HOUR/" + c + "--/", null, null);
			TimeSeriesContainer program = dss.readTimeSeries("/B/GAGE/FLOW//1HOUR/" + c + "----/", null, null);
			assertTrue("member " + m + " " + f.log(), script != null && program != null);
			assertArrayEquals(new double[] {m, m}, script.values, 0);
			assertArrayEquals(new double[] {m + 1, m + 1}, program.values, 0);
		}
		File py = new File(f.watershed.getProjectDirectory(), "double.py");
		Files.writeString(py.toPath(), Files.readString(py.toPath()).replace("return dss.write(tsc) == 0", "return False"));
		ComputeProgressDialog dlg = f.compute(true);
		// the compute's thread ends after its window reads the end
		ProgramDriver.waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Compute Run A")) ? null : dlg);
		assertFalse("the failed compute ends failed", dlg.wasComputeSuccessful());
		assertTrue(f.log(), f.log().contains("Compute failed.") && !f.log().contains("Compute complete."));
		// the same from the compute manager, the members failing in the supplemental program
		Files.writeString(py.toPath(), Files.readString(py.toPath()).replace("return False", "return dss.write(tsc) == 0"));
		f.failProgram("rating table missing");
		ComputeProgressDialog managed = f.computeFromManager();
		ProgramDriver.waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Compute Run A")) ? null : managed);
		assertFalse("the failed compute ends failed", managed.wasComputeSuccessful());
		assertTrue(f.log(), f.log().contains("Ensemble member 3: rating table missing") && f.log().contains("Ensemble member 3 failed") && f.log().contains("Compute failed.") && !f.log().contains("Compute complete."));
		// the run's own compute, as the compute manager calls it, returns the failure
		assertFalse("the run's compute returns its members' failure", f.run.compute());
	}
}
