package hec2.rts.map.osm;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.osm.OsmMapObject;

import client.RtsI18n;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Removes the Internet backdrop map if the current project contains one.
 */
public class RemoveInternetMapAction extends BrowserAction {

    public RemoveInternetMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.RemoveInternetMap"), null, "removeInternetMap");
        // Requires an open project, so getCurrentProject below has maps to search.
        this.setNeedsProject(true);
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // Check to see if there is an Internet backdrop map in the project.
        // If there is, remove it.
        Project project = Project.getCurrentProject();
        List aMapList = project.getMaps();
        // Scans by index; each OsmMapObject met is handed to the browser frame for removal by its
        // MapIdentifier.
        for (int i = 0; i < aMapList.size(); i++) {
            if (aMapList.get(i) instanceof OsmMapObject) {
                //Found an OsmMapObject so remove it.
                Browser.getBrowserFrame().removeMaps(new MapIdentifier[]{((MapObject) aMapList.get(i)).getMapIdentifier()}, Project.getCurrentProject());
            }
        }
    }
}
