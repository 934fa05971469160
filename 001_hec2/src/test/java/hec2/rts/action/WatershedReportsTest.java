package hec2.rts.action;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.model.DataListLoader;
import hec.watershed.model.ImpactArea;
import hec2.rts.model.Watershed;
import hec2.watershed.client.ReportWindow;
import hec2.watershed.model.StudyManager;

import java.awt.EventQueue;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * A new watershed holds its study lists: impact areas added to the list the impact area editor
 * edits are saved with the watershed, read back when it is reopened, and Setup / Reports / All
 * Projects lists them under their kind, and the kinds the watershed has none of as none.
 */
public class WatershedReportsTest
{
	@Test(timeout = 300_000)
	public void allProjectsReportListsTheWatershedsElements() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Reports");
		String file = ws.getProjectFile().getAbsolutePath();
		EventQueue.invokeAndWait(() -> {
			StudyManager areas = (StudyManager) DataListLoader.getDataListLoader().getCommonDataList(ImpactArea.class.getName());
			areas.addNewObject(new ImpactArea("Downtown"));
			areas.addNewObject(new ImpactArea("Levee District"));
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
	}
}
