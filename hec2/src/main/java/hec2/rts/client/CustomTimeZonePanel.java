/*
 * Saves a custom time zone choice: after the base save, it marks the frame as using the custom
 * zone, stores the display service's current zone ID in project preferences and relabels the
 * matching menu item.
 */
package hec2.rts.client;

import com.rma.ui.b6;

import hec.lang.NamedType;

import java.util.TimeZone;

import javax.swing.JMenuItem;

import rma.services.ServiceLookup;

class CustomTimeZonePanel extends b6 {

    final RtsFrame rtsFrame;

    CustomTimeZonePanel(RtsFrame rtsFrame) {
        super();
        this.rtsFrame = rtsFrame;
    }

    public boolean savePanel(final NamedType namedType) {
        super.savePanel();

        rtsFrame._timeZone = RtsFrame.CUSTOM_TIME_ZONE;

        JMenuItem menuItem = rtsFrame.findMenuForAction(RtsFrame.getCustomTimeZoneAction(rtsFrame));
        TimeZone timeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
        ServiceLookup.getTimeZoneDisplayService().setTimeZone(timeZone);
        rtsFrame.getPreferences().getProjectPreferenceNode().put("TimeZoneDisplay", "Custom");
        rtsFrame.getPreferences().getProjectPreferenceNode().put("CustomTimeZoneType", timeZone.getID());
        // The label carries the zone ID, so a zone with ID "America/Denver" shows as "Custom
        // (America/Denver)".
        menuItem.setText("Custom (" + timeZone.getID() + ")");

        return true;
    }
}
