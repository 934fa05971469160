/*
 * Report menu action flagged as needing a project; makeReport fills the given ReportWindow with
 * the reservoir report.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class ReservoirReportAction extends ReportBrowserAction
{

	public ReservoirReportAction()
	{
		super(RtsI18n.getI18n("Report.Menu.Reservoir"), null, "reservoirReportAction");
		setNeedsProject(true);
	}


	@Override
	protected void makeReport(ReportWindow reportWindow)
	{
		reportWindow.makeReserviorReport();
	}

}
