/*
 * Menu action that fills a new report window with the levee report; it is flagged as needing an
 * open project.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class LeveeReportAction extends ReportBrowserAction 
{
  public LeveeReportAction() 
  {
	super(RtsI18n.getI18n("Report.Menu.Levee"),null,"leveReportAction");
    setNeedsProject(true);
  }

  @Override
  protected void makeReport(ReportWindow win)
  {
	  win.makeLeveeReport();
  }
  
}
