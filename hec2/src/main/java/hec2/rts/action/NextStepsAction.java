/*
 * Shows the window returned by NextStepsWindow.getNextStepsWindow, owned by the browser frame. It
 * is flagged as needing a project.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import client.NextStepsWindow;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class NextStepsAction extends RtsBrowserAction {
   /**
     * Constructor
     */
    public NextStepsAction() {
      super(RtsI18n.getI18n("NextStepsDlg.Title"), null, "nextStepsAction");
      setNeedsProject(true);
    }

    public void actionPerformed(ActionEvent e) {
        NextStepsWindow nsw =
            NextStepsWindow.getNextStepsWindow(Browser.getBrowserFrame(), true);
        nsw.setVisible(true);
    }
}
