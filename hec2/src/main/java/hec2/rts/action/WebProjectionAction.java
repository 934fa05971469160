/*
 * Defines a menu action that requires an open project and passes the web coordinate system command
 * straight to the main frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;

import java.awt.event.ActionEvent;

public class WebProjectionAction extends RtsBrowserAction {
  /**
   * Constructor
   */
  public WebProjectionAction() {
    // The label is a fixed English string.
    super("Web Coordinate System", null, "webProjectionAction");
    setNeedsProject(true);
  }

  public void actionPerformed(ActionEvent e) {
    // The cast throws ClassCastException unless the browser frame is an RtsFrame.
    RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
    rtsFrame.webProjectionAction();
  }

}
