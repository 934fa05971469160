/*
 * Menu action that fills a new report window with the channel modification report; it is flagged
 * as needing an open project.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.watershed.client.ReportWindow;

public class ChannelModReportAction extends ReportBrowserAction 
{
  public ChannelModReportAction() 
  {
	super(RtsI18n.getI18n("Report.Menu.ChannelMod"),null,"channelModReportAction");
    setNeedsProject(true);
  }

  @Override
  protected void makeReport(ReportWindow win)
  {
	  win.makeChannelModificationReport();
  }
  
}
