/*
 * JAXB root for the tile-source file; each repeated TileSources child element becomes one
 * TileSourceEntry. When there are none, the list stays empty.
 */
package hec2.rts.map.osm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "TileSourcesProperties")
public class TileSourcesProperties {

    @XmlElement(name = "TileSources")
    List<TileSourceEntry> tileSources = new ArrayList<>();

    protected TileSourcesProperties() {

    }
}
