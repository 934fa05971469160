package hec2.rts.action;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.BrowserAction;

import client.ProgramDriver;
import hec.watershed.model.ImpactArea;
import hec2.rts.model.Watershed;
import hec2.watershed.client.ReportWindow;
import hec2.watershed.model.StudyManager;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * With impact areas in a watershed's study list, Setup / Reports / All Projects opens a report
 * window that lists them under their kind, and the kinds the watershed has none of as none.
 */
public class WatershedReportsTest
{
	@Test(timeout = 300_000)
	public void allProjectsReportListsTheWatershedsElements() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Reports");
		EventQueue.invokeAndWait(() -> {
			StudyManager areas = new StudyManager(ImpactArea.class.getName());
			areas.setName("Impact Areas");
			areas.addNewObject(new ImpactArea("Downtown"));
			areas.addNewObject(new ImpactArea("Levee District"));
			ws.addManager(areas);
		});
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "allProjectsReportAction")
				.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "allProjectsReportAction")));
		ReportWindow report = ProgramDriver.waitFor(() -> ProgramDriver.showing(ReportWindow.class));
		assertNotNull("the report window is shown", report);
		String text = ProgramDriver.find(report, JTextArea.class, null).getText();
		assertTrue(text, text.contains("Impact Areas\n  Downtown\n  Levee District\n"));
		assertTrue(text, text.contains("Reservoirs\n  none\n"));
	}
}
