/*
 * Drives the MFP alternative editor through its Swing menus and dialogs against a fixture forecast
 * that has one subbasin in one zone. The test creates a transformation set through the chooser,
 * edits it, and checks that the set's description reaches the saved distribution file, then checks
 * the fill method names in the Screen/Fill Options. Every step triggers a UI action with
 * invokeLater and polls with ProgramDriver.waitFor until the next window shows. Reads and asserts
 * on components run inside invokeAndWait so they happen on the event thread.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import client.ProgramDriver;

import hec.client.ObjectChooser;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.mfp.MfpFixture;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * In the alternative's editor a new precipitation transformation set is named and described in
 * its chooser, keeps a weight typed in its table when its days change, and is saved with its
 * description; the Screen/Fill Options offer the fill methods by their names.
 */
public class MfpTransformationSetTest
{
	@Test(timeout = 300_000)
	public void newSetKeepsItsDescriptionAndFillOptionsShowTheirNames() throws Exception
	{
		Forecast forecast = MfpFixture.forecast("SetShed", "<BasinModel name=\"Basin\"><Subbasin name=\"Upper\"/>"
				+ "<ZoneConfiguration name=\"Zones\"><Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone></ZoneConfiguration></BasinModel>"
				+ "<MetModel name=\"Met\"/>", "Sets", "Run T");
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		ForecastRun forecastRun = forecast.getForecastRun("Run T");
		ModelAlternative forecastAlt = forecastRun.getModelAlternatives().get(0);
		// The run's compute options must be filled in first, with a null result, before the
		// alternative's editor can be opened for it.
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecastRun, forecastAlt));
		// invokeLater keeps the test thread free while the editor opens, so the following waitFor
		// can poll for it.
		EventQueue.invokeLater(() -> mfp.editAlternative(forecastAlt));
		MfpAlternativeEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(MfpAlternativeEditor.class), MfpAlternativeEditor.class);
		assertNotNull("the editor is shown", editor);

		EventQueue.invokeLater(editor.menuNewPrecipTransform::doClick);
		ObjectChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(ObjectChooser.class), ObjectChooser.class);
		assertNotNull("the new set's chooser is shown", chooser);
		EventQueue.invokeAndWait(() -> {
			// Text fields come back in depth-first component order; the chooser's first one takes
			// the set's name and the second its description.
			List<JTextField> fields = fields(chooser, new ArrayList<>());
			fields.get(0).setText("Front");
			fields.get(1).setText("front loaded storms");
		});
		// The OK click is queued rather than awaited because it opens the set's edit dialog, which
		// the test then waits for.
		EventQueue.invokeLater(() -> ProgramDriver.find(chooser, AbstractButton.class, "OK").doClick());
		TransformationSetEditDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(TransformationSetEditDialog.class), TransformationSetEditDialog.class);
		assertNotNull("the set's editor is shown", dlg);
		EventQueue.invokeAndWait(() -> {
			// a weight typed in is kept when the set's days change, and weights as long as the forecast need no uniform ones
			MfpEditorTest.type(dlg._qpfTable, 0, 1, "0.5");
			// Three days give 3 × 24 = 72 hours, so the table's last row must be labelled "72
			// hrs." while row 0 still holds the 0.5 typed before the change.
			dlg._durationSpinner.setValue(3);
			assertEquals(0.5, Double.parseDouble(dlg._qpfTable.getValueAt(0, 1).toString()), 1e-9);
			assertEquals("72 hrs.", dlg._qpfTable.getValueAt(dlg._qpfTable.getRowCount() - 1, 0));
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
		// The set is written under the forecast directory at mfp/transformation.dist once the
		// dialog's OK is handled.
		File sets = new File(forecast.getForecastDirectory(), "mfp/transformation.dist");
		assertNotNull("the set is saved with its description", ProgramDriver.waitFor(() -> {
			try
			{
				// The supplier returns the file only once its text contains the description, so
				// polling continues until the save completes.
				return sets.isFile() && Files.readString(sets.toPath()).contains("<Description>front loaded storms</Description>") ? sets : null;
			}
			catch (Exception e)
			{
				// A read that fails, for example while the file is still being written, counts as
				// not yet saved rather than failing the test.
				return null;
			}
		}, MfpAlternativeEditor.class));

		EventQueue.invokeLater(editor.dataScreeningAndFillingOptionsMenu::doClick);
		DataScreeningAndFillingOptionDialog options = ProgramDriver.waitFor(() -> ProgramDriver.showing(DataScreeningAndFillingOptionDialog.class), DataScreeningAndFillingOptionDialog.class);
		assertNotNull("the options are shown", options);
		EventQueue.invokeAndWait(() -> {
			// The first combo box found in the dialog is taken as the precipitation fill choice;
			// its default is "Leave Missing" and its second item "Continue Last Value".
			JComboBox<?> precip = ProgramDriver.find(options, JComboBox.class, null);
			assertEquals("Leave Missing", precip.getSelectedItem().toString());
			assertEquals("Continue Last Value", precip.getItemAt(1).toString());
		});
	}

	/**
	 * Walks the container tree recursively, appending into the caller's list so results keep
	 * depth-first order; non-container leaves that are not text fields are skipped.
	 */
	private static List<JTextField> fields(java.awt.Container c, List<JTextField> found)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextField)
			{
				found.add((JTextField) child);
			}
			else if (child instanceof java.awt.Container)
			{
				fields((java.awt.Container) child, found);
			}
		}
		return found;
	}
}
