// Stand-in for the host framework's editor of the six parts of a time series path name.
package hec.dssgui;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import hec.heclib.dss.DSSPathname;

/** Fields for the A to F parts of a path name. */
public class TimeSeriesPathnameEditor extends JPanel {
    private final JTextField[] _parts = new JTextField[6];

    public TimeSeriesPathnameEditor() {
        super(new GridLayout(6, 2, 4, 2));
        String[] names = {"A part (group)", "B part (location)", "C part (parameter)", "D part (date)",
            "E part (interval)", "F part (version)"};
        for (int i = 0; i < 6; i++) {
            _parts[i] = new JTextField(20);
            add(new JLabel(names[i]));
            add(_parts[i]);
        }
    }

    public DSSPathname getDSSPathname() {
        return new DSSPathname(DSSPathname.build(_parts[0].getText().trim(), _parts[1].getText().trim(),
                _parts[2].getText().trim(), _parts[3].getText().trim(), _parts[4].getText().trim(),
                _parts[5].getText().trim()));
    }

    public void setDSSPathname(DSSPathname p) {
        String[] v = {p.getAPart(), p.getBPart(), p.getCPart(), p.getDPart(), p.getEPart(), p.getFPart()};
        for (int i = 0; i < 6; i++) {
            _parts[i].setText(v[i]);
        }
    }
}
