// Stand-in for the host framework's time zone chooser panel.
package hec.gui;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A combo box of time zones. Entries read "(GMT -08:00)ZoneId": the United States zones, then
 * the fixed offsets from GMT-12 to GMT+14.
 */
public class TimeZonePanel extends JPanel {
    private static final String[] US_ZONES = {"US/Hawaii", "US/Alaska", "US/Pacific", "US/Arizona", "US/Mountain",
        "US/Central", "US/Eastern", "America/Puerto_Rico"};
    private final JComboBox<String> _combo = new JComboBox<String>();

    public TimeZonePanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel("Time Zone:"));
        for (String s : getUsTimeZoneIdentifiers()) {
            _combo.addItem(s);
        }
        for (String s : getStdTimeZoneIdentifiers()) {
            _combo.addItem(s);
        }
        add(_combo);
    }

    private static String label(TimeZone tz) {
        int mins = tz.getRawOffset() / 60000;
        return String.format("(GMT %s%02d:%02d)%s", mins < 0 ? "-" : "+", Math.abs(mins) / 60, Math.abs(mins) % 60, tz.getID());
    }

    public static List<String> getUsTimeZoneIdentifiers() {
        List<String> list = new ArrayList<String>();
        for (String id : US_ZONES) {
            list.add(label(TimeZone.getTimeZone(id)));
        }
        return list;
    }

    public List<String> getStdTimeZoneIdentifiers() {
        List<String> list = new ArrayList<String>();
        for (int h = -12; h <= 14; h++) {
            list.add(label(TimeZone.getTimeZone(String.format("GMT%s%02d:00", h < 0 ? "-" : "+", Math.abs(h)))));
        }
        return list;
    }

    public void clearPanel() {
        _combo.setSelectedIndex(-1);
    }

    public void setSelectedTimeZone(TimeZone tz) {
        setSelectedTimeZone(tz, false);
    }

    /** Selects the entry of the zone, adding it when the list lacks it and add is true. */
    public void setSelectedTimeZone(TimeZone tz, boolean add) {
        if (tz == null) {
            clearPanel();
            return;
        }
        String l = label(tz);
        for (int i = 0; i < _combo.getItemCount(); i++) {
            if (_combo.getItemAt(i).endsWith(")" + tz.getID())) {
                _combo.setSelectedIndex(i);
                return;
            }
        }
        if (add) {
            _combo.addItem(l);
            _combo.setSelectedItem(l);
        }
    }

    /** The chosen zone, or null. */
    public TimeZone getSelectedTimeZone() {
        Object s = _combo.getSelectedItem();
        if (s == null) {
            return null;
        }
        String str = s.toString();
        return TimeZone.getTimeZone(str.substring(str.indexOf(')') + 1));
    }

    /** Whole hours of the chosen zone's offset from GMT (0 when none is chosen). */
    public int getHoursOffset() {
        TimeZone tz = getSelectedTimeZone();
        return tz == null ? 0 : tz.getRawOffset() / 3600000;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _combo.setEnabled(enabled);
    }
}
