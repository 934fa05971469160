// Stand-in for the host framework's workspace that holds maps.
package hec.map.appInterface;

import hec.appInterface.Workspace;

/** A workspace whose maps may grow the map extents when they are added. */
public interface MapWorkspace extends Workspace {
    boolean getGrowToExtents();

    void setGrowToExtents(boolean grow);
}
