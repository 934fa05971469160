/*
 * Builds the list of available map tile sources and the default source, starting from the Mapnik
 * source and then reading up to two XML configuration files. Each file lists tile-source class
 * names that are instantiated by reflection. A file that yields at least one usable source
 * replaces the list and default built so far. The files are read in the order they were added, so
 * a usable file in the config folder under user.dir overrides one found by relative path.
 */
package hec2.rts.map.osm;

import hec.map.osm.TileSourceProviderSerivce;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

public class TileSourceConfigProvider extends TileSourceProviderSerivce {

    /**
     * Candidate configuration files, which loadTileSourceConfigs reads in list order.
     */
    List<File> tileFiles = new ArrayList();
    /**
     * Starts as just the Mapnik source and is replaced wholesale by each file that yields any
     * source.
     */
    List<TileSource> tileSources = new ArrayList();

    TileSource defaultTileSource = null;

    public TileSourceConfigProvider() {

        //load default tile source from JMapViewer
        defaultTileSource = new OsmTileSource.Mapnik();
        tileSources.add(defaultTileSource);
        //There are 2 possible locations for the config file.
        //Look for the file by its relative path.
        File file = new File("TileSourceProperties.xml");
        tileFiles.add(file);
        //look in config directory where the jar is run.
        String configPath = System.getProperty("user.dir");
        file = new File(configPath + "/config/TileSourceProperties.xml");
        tileFiles.add(file);

        // This runs in the constructor, so an existing but malformed file makes construction fail
        // with DataBindingException.
        loadTileSourceConfigs();
    }

    final void loadTileSourceConfigs() {
        //read multiple files so always reset the lists
        for (File tilePropertiesFile : tileFiles) {
            //avoid errors
            if (!tilePropertiesFile.exists()) {
                // A missing file is skipped, and the current list and default stay unchanged.
                continue;
            }
            //wrap TileSourceEntries in TileSourcesProperties object so JAXB works
            TileSourcesProperties tileSourcesProperties;
            try {
                // DTDs and external entities are not processed
                XMLInputFactory inputFactory = XMLInputFactory.newFactory();
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                XMLStreamReader reader = inputFactory.createXMLStreamReader(new StreamSource(tilePropertiesFile));
                tileSourcesProperties = JAXBContext.newInstance(TileSourcesProperties.class).createUnmarshaller()
                        .unmarshal(reader, TileSourcesProperties.class).getValue();
            } catch (JAXBException | XMLStreamException ex) {
                // Unlike missing files, parse failures are not skipped; they end loading, so no
                // later file is read.
                throw new DataBindingException(ex);
            }
            List<TileSource> sources = new ArrayList();
            TileSource defaultTS = null;
            // Entries are processed in file order. Each of the following is skipped: disabled
            // entries, unknown classes, classes whose no-argument instantiation raises
            // InstantiationException or IllegalAccessException, and objects that are not
            // TileSource instances.
            for (TileSourceEntry tileEntry : tileSourcesProperties.tileSources) {
                //avoid errors
                if (!tileEntry.enabled) {
                    continue;
                }
                Class c;
                try {
                    c = Class.forName(tileEntry.className);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(TileSourceConfigProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                if (c == null) {
                    continue;
                }
                Object o;
                try {
                    o = c.newInstance();
                } catch (InstantiationException ex) {
                    Logger.getLogger(TileSourceConfigProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(TileSourceConfigProvider.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                if (!(o instanceof TileSource)) {
                    continue;
                }
                TileSource ts = (TileSource) o;
                sources.add(ts);
                // When several enabled entries are flagged as default, the last one wins.
                if (tileEntry.isDefault) {
                    defaultTS = ts;
                }
            }
            // A file with no usable entry leaves the earlier list and default in place.
            if (sources.isEmpty()) {
                //nothing found try next file
                continue;
            }
            //if reached the point where list contains tileSources
            tileSources = sources;
            if (defaultTS != null) {
                defaultTileSource = defaultTS;
            } else {
                // With no flagged entry, the first usable source becomes the default. For entries
                // X (disabled), Y, then Z (flagged default), the list is [Y, Z] and the default is
                // Z.
                defaultTileSource = sources.get(0);
            }

        }
    }

    public TileSource getDefaultTileSource() {
        return defaultTileSource;
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    public Collection<TileSource> getTilesSources() {
        return tileSources;
    }
}
