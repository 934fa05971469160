/*
 * One tile-source record in the XML file: the class to instantiate, whether it is used, and
 * whether it is the default. An entry without the enabled element counts as enabled.
 */
package hec2.rts.map.osm;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "TileSource")
public class TileSourceEntry {

    @XmlElement(name = "TileSourceClassName")
    String className = "";
    @XmlElement(name = "TileSourceEnabled")
    boolean enabled = true;
    @XmlElement(name = "DefaultTileSource")
    boolean isDefault = false;
}
