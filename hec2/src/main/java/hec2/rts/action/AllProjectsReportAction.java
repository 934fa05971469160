/*
 * Menu action that fills a new report window with the all-projects report; it is flagged as
 * needing an open project.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class AllProjectsReportAction extends ReportBrowserAction 
{
  public AllProjectsReportAction() 
  {
	super(RtsI18n.getI18n("Report.Menu.AllProjects"),null,"allProjectsReportAction");
    setNeedsProject(true);
  }

  @Override
  protected void makeReport(ReportWindow win)
  {
	  win.makeProjectsReport();
  }
  
}
