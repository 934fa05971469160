// Stand-in for the host framework's editor of database locations. No database is reached
// here, so it shows what it was given and that no database is connected.
package hec.dataui.location.awt;

import java.awt.GridLayout;
import java.util.TimeZone;
import javax.swing.JDialog;
import javax.swing.JLabel;

import hec.heclib.util.HecTime;

/** Shows the settings it is given; there is no database to edit. */
public class LocationEditor extends JDialog {
    private final JLabel _title = new JLabel();
    private final JLabel _user = new JLabel();
    private final JLabel _window = new JLabel();
    private final JLabel _zone = new JLabel();

    public LocationEditor(Object dataAccessFactory) throws hec.db.DbConnectionException, hec.db.DbIoException {
        setTitle("LocationEditor");
        getContentPane().setLayout(new GridLayout(0, 1, 4, 4));
        getContentPane().add(_title);
        getContentPane().add(_user);
        getContentPane().add(_window);
        getContentPane().add(_zone);
        getContentPane().add(new JLabel(dataAccessFactory == null ? "No database connected." : "Database: " + dataAccessFactory));
    }

    public void setTimeWindow(HecTime start, HecTime end) {
        _window.setText("Time window: " + start + " to " + end);
    }

    public void setWorkspaceTimeZone(TimeZone tz) {
        _zone.setText("Time zone: " + (tz == null ? "" : tz.getID()));
    }

    public void setTitleName(String name) {
        _title.setText("Watershed: " + name);
    }

    public void setUser(Object user) {
        _user.setText("User: " + user);
    }
}
