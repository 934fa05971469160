/*
 * Menu action that fills a new report window with the impact area report; it is flagged as needing
 * an open project.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class ImpactAreaReportAction extends ReportBrowserAction 
{
  public ImpactAreaReportAction() 
  {
	super(RtsI18n.getI18n("Report.Menu.ImpactArea"),null,"impactAreaReportAction");
    setNeedsProject(true);
  }

  @Override
  protected void makeReport(ReportWindow win)
  {
	  win.makeImpactAreaReport();
  }
  
}
