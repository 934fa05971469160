/*
 * Time zone editor dialog whose cancel puts back the time zone display saved in project
 * preferences.
 */
package hec2.rts.client;

import hec.gui.PanelEditor;

import java.awt.Frame;

class TimeZonePanelEditor extends PanelEditor {

    final RtsFrame rtsFrame;

    TimeZonePanelEditor(RtsFrame rtsFrame, Frame parent, boolean modal) {
        super(parent, modal);

        this.rtsFrame = rtsFrame;
    }

    public void cancelButtonAction() {
        super.cancelButtonAction();
        // A missing "TimeZoneDisplay" entry counts as Local; matching ignores case, and an
        // unrecognized value triggers no action at all.
        String s = rtsFrame.getPreferences().getProjectPreferenceNode().get("TimeZoneDisplay", "Local");
        if ("Local".equalsIgnoreCase(s))
            rtsFrame.localTimeZoneAction();
        else if ("Watershed".equalsIgnoreCase(s))
            rtsFrame.watershedTimeZoneAction();
        else if ("Custom".equalsIgnoreCase(s))
            rtsFrame.customTimeZoneAction();
        else if ("UTC".equalsIgnoreCase(s))
            rtsFrame.utcTimeZoneAction();
    }
}
