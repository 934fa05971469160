/*
 * Holds one named grid definition (grid type, DSS file name and DSS pathname) and moves it to and
 * from a colon-separated text block. writeGrid emits a "Grid:" line, one line per attribute and an
 * "End" line. readGrid walks lines from a shared reader and assigns each recognised key until it
 * reaches "End", so the two methods mirror each other and leave the reader just after the block.
 * The type constants are values a caller can pass to setGridType; the class itself never checks
 * them.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.lang.NamedType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class Grid extends NamedType {

//------------------------- CONSTANTS ------------------------------------------

    public final static String COLD_CONTENT_GRID_TYPE = "Cold Content";
    public final static String COLD_CONTENT_ATI_GRID_TYPE = "Cold Content ATI";
    public final static String ELEVATION_GRID_TYPE = "Elevation";
    public final static String INTERCEPTION_GRID_TYPE = "Interception";
    public final static String LIQUID_WATER_CONTENT_GRID_TYPE = "Liquid Water Content";
    public final static String MELT_RATE_ATI_GRID_TYPE = "Melt Rate ATI";
    public final static String PRECIPITATION_GRID_TYPE = "Precipitation";
    public final static String SNOW_WATER_EQUIV_GRID_TYPE = "Snow Water Equivalent";
    public final static String TEMPERATURE_GRID_TYPE = "Temperature";

//------------------------- PROPERTIES -----------------------------------------

    private String _gridType;
    private String _filename;
    private String _dssPath;

//--------------------------- ACCESSORS ----------------------------------------

    public void setFilename(String filename) {
        _filename = filename;
    }

    public String getFilename() {
        return _filename;
    }

    public void setDssPath(String dssPath) {
        _dssPath = dssPath;
    }

    public String getDssPath() {
        return _dssPath;
    }

    public String toString() {
        return getName();
    }

    public String getGridType() {
        return _gridType;
    }

    public void setGridType(String gridType) {
        _gridType = gridType;
    }

    /**
     * Write the grid attributes to a buffered writer.
     *
     * @param writer
     * @throws IOException
     */
    public void writeGrid(BufferedWriter writer) throws IOException {
        // Null attributes are written with nothing after the colon, so every key line is always
        // present and the block keeps the fixed shape that readGrid walks.
        String s;
        RMAIO.fout(writer, "Grid:" + getName());
        s = this.getGridType();
        RMAIO.fout(writer, "Grid Type:" + (s == null ? "" : s));
        s = this.getFilename();
        RMAIO.fout(writer, "DSS File:" + (s == null ? "" : s));
        s = this.getDssPath();
        RMAIO.fout(writer, "Pathname:" + (s == null ? "" : s));
        RMAIO.fout(writer, "End");
        // The blank line after "End" separates consecutive grid blocks written one after another
        // by GridManager.writeFile.
        writer.newLine();
    }

    /**
     * Read a singe grid from a buffered reader.
     *
     * @param reader
     * @throws IOException
     */
    public void readGrid(BufferedReader reader) throws IOException {
        String line;
        // Keys match case-insensitively, and lines with other keys, including blank lines, are
        // skipped. The loop returns at "End" so the caller's reader continues with the next line;
        // if the stream ends first, the grid keeps whatever fields were read.
        while ((line = reader.readLine()) != null) {
            String type = RMAIO.getType(line, ":");
            String param = RMAIO.getParam(line, ":");
            if ("Grid".equalsIgnoreCase(type))
                setName(param);
            else if ("Grid Type".equalsIgnoreCase(type))
                setGridType(param);
            else if ("DSS File".equalsIgnoreCase(type))
                setFilename(param);
            else if ("Pathname".equalsIgnoreCase(type))
                setDssPath(param);
            else if ("End".equalsIgnoreCase(type))
                return;
        }
    }
}
