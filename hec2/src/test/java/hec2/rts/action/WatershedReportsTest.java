package hec2.rts.action;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.watershed.client.ImpactAreaLocationsEditor;
import hec.watershed.client.ProjectsListEditor;
import hec2.rts.model.Watershed;
import hec2.watershed.client.ReportWindow;

import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * A new watershed holds its study lists: impact areas and a project added by name in the Setup
 * menu's impact area and projects editors are saved with the watershed, read back when it is
 * reopened, and Setup / Reports / All Projects lists them under their kind, and the kinds the
 * watershed has none of as none.
 */
public class WatershedReportsTest
{
	@Test(timeout = 300_000)
	public void allProjectsReportListsTheWatershedsElements() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Reports");
		String file = ws.getProjectFile().getAbsolutePath();
		addByName("editAllImpactAreasAction", ImpactAreaLocationsEditor.class, "Downtown", "Levee District");
		addByName("editProjectsAction", ProjectsListEditor.class, "Folsom Dam");
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
		});
		ProgramDriver.perform("allProjectsReportAction");
		ReportWindow report = ProgramDriver.waitFor(() -> ProgramDriver.showing(ReportWindow.class));
		assertNotNull("the report window is shown", report);
		String text = ProgramDriver.find(report, JTextArea.class, null).getText();
		assertTrue(text, text.contains("Impact Areas\n  Downtown\n  Levee District\n"));
		assertTrue(text, text.contains("Reservoirs\n  none\n"));
		assertTrue(text, text.contains("Other Projects\n  Folsom Dam\n"));
	}

	/** Adds the names through the editor of the action's Add... and OK buttons. */
	private static void addByName(String action, Class<? extends JDialog> type, String... names) throws Exception
	{
		ProgramDriver.perform(action);
		JDialog editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(type), type);
		assertNotNull("the editor is shown", editor);
		for (String name : names)
		{
			EventQueue.invokeLater(ProgramDriver.find(editor, AbstractButton.class, "Add...")::doClick);
			ProgramDriver.answer(name, JOptionPane.OK_OPTION);
		}
		EventQueue.invokeAndWait(() -> ProgramDriver.find(editor, AbstractButton.class, "OK").doClick());
	}
}
