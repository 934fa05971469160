/*
 * Defines a menu action that requires an open project, takes its label from an i18n key, and
 * passes the command to the main frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class WatershedTimeZoneAction extends RtsBrowserAction {
  /**
   * Constructor
   */
  public WatershedTimeZoneAction() {
    super(RtsI18n.getI18n("TimeZone.WatershedTimeZone"), null, "watershedTimeZoneAction");
    setNeedsProject(true);
  }

  /**
   * The frame switches to the watershed's time zone.
   */
  public void actionPerformed(ActionEvent e) {
    // Casting assumes the browser frame is an RtsFrame; any other frame type throws
    // ClassCastException.
    RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
    frame.watershedTimeZoneAction();
  }
}
