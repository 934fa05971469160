// Stand-in for the host framework's plot window: a plain line plot of the data it is given.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;
import javax.swing.JDialog;

/** A window holding a plot panel. */
public class G2dDialog extends JDialog {
    private static boolean _useLineStyles;
    private final G2dPanel _panel = new G2dPanel();

    public G2dDialog() {
        this(null, "", false, null);
    }

    public G2dDialog(Window parent, String title, boolean modal, List data) {
        super(parent, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        getContentPane().add(_panel, BorderLayout.CENTER);
        if (data != null) {
            _panel.buildComponents(data, true, true);
        }
        pack();
    }

    public G2dPanel getPlotPanel() {
        return _panel;
    }

    /** Shows the data of a plot layout. */
    public void configurePlotLayout(PlotLayout layout) {
        _panel.buildComponents(layout.getData(), true, true);
        setTitle(layout.getTitle());
    }

    public static void setUseLineStyles(boolean b) {
        _useLineStyles = b;
    }

    public static boolean getUseLineStyles() {
        return _useLineStyles;
    }
}
