/*
 * Report menu action flagged as needing a project; makeReport fills the given ReportWindow with
 * the other-projects report.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class OtherProjectsReportAction extends ReportBrowserAction
{

	public OtherProjectsReportAction()
	{
		super(RtsI18n.getI18n("Report.Menu.OtherProjects"), null, "otherProjectsReportAction");
		setNeedsProject(true);
	}

	@Override
	protected void makeReport(ReportWindow reportWindow)
	{
		reportWindow.makeOtherProjectReport();
	}

}
