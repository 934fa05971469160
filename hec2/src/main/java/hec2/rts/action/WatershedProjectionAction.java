package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;

import java.awt.event.ActionEvent;

/**
 * Calls the RTS browser frame's watershedProjectionAction handler. Its label is a fixed English
 * string rather than a localized lookup.
 */
public class WatershedProjectionAction extends RtsBrowserAction {
  /**
   * Constructor
   */
  public WatershedProjectionAction() {
    super("Watershed Coordinate System", null, "watershedProjectionAction");
    setNeedsProject(true);
  }

  public void actionPerformed(ActionEvent e) {
    RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
    rtsFrame.watershedProjectionAction();
  }
}
