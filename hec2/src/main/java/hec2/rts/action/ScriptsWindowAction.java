/*
 * Calls the RTS browser frame's scriptsWindowAction handler. It is flagged as needing a project.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class ScriptsWindowAction extends RtsBrowserAction {
  /**
   * Constructor
   */
  public ScriptsWindowAction() {
    super(RtsI18n.getI18n("ScriptsWindow.MenuAction.Title"), null, "scriptsWindowAction");
    setNeedsProject(true);
  }

  /**
   * Implement the Action.
   */
  public void actionPerformed(ActionEvent e) {
    RTS.getBrowserFrame().scriptsWindowAction();
  }
}
