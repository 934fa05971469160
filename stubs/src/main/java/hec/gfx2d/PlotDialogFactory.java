// Stand-in for the host framework's factory of plot windows.
package hec.gfx2d;

import java.awt.Window;
import java.util.List;

/** Makes plot windows; the creator may be replaced. */
public class PlotDialogFactory {
    /** Makes a plot window for data. */
    public interface PlotDialogCreator {
        G2dDialog createPlotDialog(Window parent, String title, boolean modal, List data);
    }

    private static PlotDialogCreator _creator = G2dDialog::new;

    public static PlotDialogCreator getPlotDialogCreator() {
        return _creator;
    }

    public static void setPlotDialogCreator(PlotDialogCreator creator) {
        _creator = creator;
    }
}
