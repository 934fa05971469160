// Stand-in for the host framework's manager of plots that reload their data when asked.
package hec.gfx2d.autoload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds refresh tasks of open plots and runs them on request. */
public class AutoLoadManager {
    private static final AutoLoadManager DEFAULT = new AutoLoadManager();
    private final List<Runnable> _plots = new CopyOnWriteArrayList<Runnable>();

    public static AutoLoadManager getDefault() {
        return DEFAULT;
    }

    public void addPlot(Runnable refresh) {
        _plots.add(refresh);
    }

    public void removePlot(Runnable refresh) {
        _plots.remove(refresh);
    }

    /** Reloads every registered plot. */
    public void refreshPlots() {
        for (Runnable r : _plots) {
            r.run();
        }
    }
}
