/*
 * Edits two watershed display settings through their dialogs and checks that both persist. The
 * quality colour editor's first-row value changes from "3" to "6", and Drawing Properties switches
 * from English to SI units. After each OK the test waits for the dialog to hide. It then saves,
 * closes and reopens the project file as one event-thread task and reads the reopened watershed's
 * quality string and unit system.
 */
package hec2.rts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.model.Project;

import client.ProgramDriver;
import client.RTS;
import hec.dssmapgui.client.QualityColorBarEditor;
import hec2.rts.model.Watershed;
import hec2.watershed.client.ProjectPropertiesDialog2;

import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Watershed / Icon Quality Colors shows the watershed's quality colours and Drawing Properties its
 * unit system; a colour value and the units changed there are kept by the watershed when it is
 * saved, closed and opened again.
 */
public class DisplaySettingsTest
{
	@Test(timeout = 300_000)
	public void editedColorsAndUnitsAreSavedWithTheWatershed() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Quality");
		ProgramDriver.perform("iconQualityColorsAction");
		QualityColorBarEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(QualityColorBarEditor.class), QualityColorBarEditor.class);
		assertNotNull("the quality colours are shown", editor);
		EventQueue.invokeAndWait(() -> {
			JTable table = ProgramDriver.find(editor, JTable.class, null);
			// Column 1 holds the value as a String, and "3" is what a new watershed must show.
			assertEquals("3", table.getValueAt(0, 1));
			table.setValueAt("6", 0, 1);
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, AbstractButton.class, "OK").doClick());
		// The wait returns TRUE only once the editor is hidden, so the next dialog opens after
		// this one has closed.
		assertNotNull(ProgramDriver.waitFor(() -> editor.isShowing() ? null : Boolean.TRUE, QualityColorBarEditor.class));

		ProgramDriver.perform("editDrawingProperties");
		ProjectPropertiesDialog2 drawing = ProgramDriver.waitFor(() -> ProgramDriver.showing(ProjectPropertiesDialog2.class), ProjectPropertiesDialog2.class);
		assertNotNull("the drawing properties are shown", drawing);
		EventQueue.invokeAndWait(() -> {
			assertTrue(ProgramDriver.find(drawing, JRadioButton.class, "English").isSelected());
			// doClick rather than setSelected, so the button's listeners run as for a user.
			ProgramDriver.find(drawing, JRadioButton.class, "SI").doClick();
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(drawing, AbstractButton.class, "OK").doClick());
		assertNotNull(ProgramDriver.waitFor(() -> drawing.isShowing() ? null : Boolean.TRUE, ProjectPropertiesDialog2.class));

		// The path is taken before closing, while ws is still the open project.
		String file = ws.getProjectFile().getAbsolutePath();
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
		});
		Watershed reopened = (Watershed) RTS.getBrowserFrame().getCurrentProject();
		// Four comma-separated fields come back, and the second must be the edited 6.
		assertEquals("No Report Time,6,No Report,Magenta", reopened.getIconQualityInformation());
		assertEquals(Project.UNITS_SI, reopened.getUnitSystem());
	}
}
