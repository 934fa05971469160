package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.heclib.util.HecTime;

class TemperaturePanel$TimeOnlyHecTime extends HecTime {
    final TemperaturePanel _panel;

    TemperaturePanel$TimeOnlyHecTime(TemperaturePanel panel) {
        super();
        _panel = panel;
    }

    /**
     * toString method  removes the date
     *
     * @return string representation of time
     */
    public String toString() {
        // Returns only the time part, so the time column shows no date.
        return time();
    }

}
