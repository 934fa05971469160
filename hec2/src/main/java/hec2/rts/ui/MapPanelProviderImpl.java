/*
 * Gathers the map panels of every map schematic in the browser frame, then those of each open
 * window that is a map window, into a new list on each call; a lazily created shared instance
 * serves as the provider.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;

import hec.iconlocationset.provider.MapPanelProvider;
import hec.map.MapPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rma.swing.RmaJFrame;

public class MapPanelProviderImpl implements MapPanelProvider {
	static MapPanelProvider instance;
	
	public static MapPanelProvider getInstance(){
		if (instance == null){
			instance = new MapPanelProviderImpl();
		}
		return instance;
	}

	public List<MapPanel> getMapPanels() {
		List<MapPanel> result = new ArrayList<MapPanel>();
		List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
		for (MapSchematic map : maps){
			MapPanel panel = map.getMapPanel();
			result.add(panel);
		}
		
    	// Open windows that are not map windows are skipped; the cast expects each open window to
    	// be an RmaJFrame.
    	for (Iterator windowsIter = RmaJFrame.getOpenWindows().iterator(); windowsIter.hasNext();){
    		RmaJFrame openWindow = (RmaJFrame) windowsIter.next();
        	if (openWindow instanceof MapWindow){
        		MapWindow mapWindow = (MapWindow)openWindow;
        		MapPanel panel = mapWindow.getMapPanel();
    			result.add(panel);
        	}
    	}
		
		return result;
	}
}
