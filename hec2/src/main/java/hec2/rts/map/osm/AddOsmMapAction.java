/*
 * Menu action that points the current project's Internet backdrop map at a given tile source. If
 * the project already holds an OsmMapObject, that map's tile source is switched and nothing else
 * happens. Otherwise a new map file naming the tile source is written under the project's maps
 * folder and an AddMapCommand is built for it. The subclasses differ only in the label, command
 * string and tile source they pass in.
 */
package hec2.rts.map.osm;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.commands.AddMapCommand;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.MapObject;
import hec.map.osm.OsmMapData;
import hec.map.osm.OsmMapDataWriter;
import hec.map.osm.OsmMapObject;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

import rma.util.RMAIO;

public class AddOsmMapAction extends BrowserAction {

    /**
     * Tile source that is applied to an existing backdrop map or named in a newly written map
     * file.
     */
    private final TileSource mTileSource;

    public AddOsmMapAction(final I18n i18n, final String actionCommand, final TileSource tileSource) {
        super(i18n, null, actionCommand);
        mTileSource = tileSource;
        // The action requires an open project. In addition, actionPerformed does nothing when
        // isNoProject reports true for the current project.
        this.setNeedsProject(true);
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        //Check to see if there is an Internet backdrop map in the project.
        //If there is, update its tile source.
        Project project = Project.getCurrentProject();
        if (!project.isNoProject()) {
            List<MapObject> aMapList = project.getMaps();//get java.util.List
            // Iterates over a copy, so the loop is not affected if the project's map list changes
            // while the tile source is switched. Only the first OsmMapObject found is updated
            // before the method returns.
            for (MapObject mapObject : new ArrayList<>(aMapList)) {
                try {
                    if (mapObject instanceof OsmMapObject) {
                        OsmMapObject existingInternetMap = (OsmMapObject) mapObject;
                        existingInternetMap.setTileSource(mTileSource);

                        return;
                    }
                } catch (IOException e) {
                    // An IOException from setTileSource is rethrown unchecked, which ends the
                    // action without creating a new map.
                    throw new UncheckedIOException(e);
                }
            }
            //There is no Internet backdrop this project, so create one.

            File projectDir = project.getProjectFile().getParentFile();
            // For a project file in /work/p, the new map is /work/p/maps/streetmaps.osm. An
            // existing file of that name is overwritten.
            String mapFileName = projectDir.getAbsolutePath() + "/maps/streetmaps.osm";
            File mapFile = new File(mapFileName);
            try {
                File parentFolder = mapFile.getParentFile();
                // The maps folder is created when missing. If it cannot be made, opening the
                // stream fails and the IOException is reported below.
                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }
                // try-with-resources closes the stream, flushing the written map data, before the
                // AddMapCommand is built.
                try (FileOutputStream fos = new FileOutputStream(mapFile)) {
                    OsmMapDataWriter os = new OsmMapDataWriter(fos);

                    OsmMapData mapDataSource = new OsmMapData();
                    mapDataSource.setDataSourceName(mTileSource.getName());
                    os.write(mapDataSource);
                }
                AddMapCommand command = new AddMapCommand(project, mapFile, false, true);
            } catch (IOException ex) {
                // Write failures are shown to the user in an error dialog and logged with the
                // stack trace.
                RMAIO.postError(Browser.getBrowserFrame(), ex.getMessage());
                Logger.getLogger(AddOsmMapAction.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }
}
