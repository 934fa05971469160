package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

/**
 * Calls the RTS browser frame's utcTimeZoneAction handler, which needs the frame to be an
 * RtsFrame. It is flagged as needing a project.
 */
public class UtcTimeZoneAction extends RtsBrowserAction {
  /**
   * Constructor
   */
  public UtcTimeZoneAction() {
    super(RtsI18n.getI18n("TimeZone.UTCTimeZone"), null, "utcTimeZoneAction");
    setNeedsProject(true);
  }

  public void actionPerformed(ActionEvent e) {
    RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
    frame.utcTimeZoneAction();
  }
}
