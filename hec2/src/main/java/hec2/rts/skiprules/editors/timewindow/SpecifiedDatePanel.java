/*
 * Date-time panel with Date and Time fields, preset to a new HecTime. Both the constructor and the
 * one-argument setDateTime always use the default time zone.
 */
package hec2.rts.skiprules.editors.timewindow;

import hec.heclib.util.HecTime;

import java.util.TimeZone;

import rma.swing.DateTimePanel;

public class SpecifiedDatePanel extends DateTimePanel {

    public SpecifiedDatePanel() {
        super(0, "Date", "Time", "DDMMM");
        setDateTime(new HecTime(), TimeZone.getDefault());
    }

    public void setDateTime(HecTime value) {
        super.setDateTime(value, TimeZone.getDefault());
    }
}
