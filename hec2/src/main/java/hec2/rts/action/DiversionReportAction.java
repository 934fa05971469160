/*
 * Menu action that fills a new report window with the diversion report; it is flagged as needing
 * an open project.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class DiversionReportAction extends ReportBrowserAction 
{
  public DiversionReportAction() 
  {
	super(RtsI18n.getI18n("Report.Menu.Diversion"),null,"diversionReportAction");
    setNeedsProject(true);
  }

  @Override
  protected void makeReport(ReportWindow win)
  {
	  win.makeDiversionReport();
  }
  
}
