/*
 * Report menu action flagged as needing a project; makeReport fills the given ReportWindow with
 * the off-channel storage report.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class OffChannelStorageReportAction extends ReportBrowserAction
{

	public OffChannelStorageReportAction()
	{
		super(RtsI18n.getI18n("Report.Menu.OffChannelStorage"), null, "offChannelStorageReport");
		setNeedsProject(true);
	}


	@Override
	protected void makeReport(ReportWindow reportWindow)
	{
		reportWindow.makeOffChannelStorageReport();		
	}

}
