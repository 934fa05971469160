// Stand-in for the host framework's provider of the application's map panels.
package hec.iconlocationset.provider;

import java.util.List;

import hec.map.MapPanel;

/** Lists the map panels of the application. */
public interface MapPanelProvider {
    List<MapPanel> getMapPanels();
}
