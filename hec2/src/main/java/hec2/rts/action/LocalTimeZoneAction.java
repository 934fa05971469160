/*
 * Calls the RTS browser frame's localTimeZoneAction handler, which needs the frame to be an
 * RtsFrame. It is flagged as needing a project.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class LocalTimeZoneAction extends RtsBrowserAction {
   
    /**
     * Constructor
     */
    public LocalTimeZoneAction() {
      super(RtsI18n.getI18n("TimeZone.LocalTimeZone"), null, "localTimeZoneAction");
      setNeedsProject(true);
    }

    public void actionPerformed(ActionEvent e) {
        ((RtsFrame)Browser.getBrowserFrame()).localTimeZoneAction();
    }
}
