// Stand-in for the host framework's main window that shows a map panel.
package hec.map.appInterface;

import hec.map.MapPanel;

/** A window with a (current) map panel. */
public interface MapApplicationFrame {
    MapPanel getMapPanel();
}
