// Stand-in for the host framework's reference to one record: record file and path name (and the
// file server's host and port when the file is served).
package hec.dssgui;

import java.util.Vector;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;

/**
 * A record reference. A path name whose F part reads "C:nnnnnn|rest" is a member of a collection
 * (an ensemble); {@link #getDataReferenceCollection()} lists every member of its collection.
 */
public class DataReference implements java.io.Serializable {
    private String _pathname;
    private String _filename;
    private String _host;
    private Integer _port;

    public DataReference(String pathname, String filename) {
        _pathname = pathname;
        _filename = filename;
    }

    public String getPathname() {
        return _pathname;
    }

    public DSSPathname getDSSPathname() {
        return new DSSPathname(_pathname);
    }

    public String getFilename() {
        return _filename;
    }

    public void setFilename(String filename) {
        _filename = filename;
    }

    /** The file path (same as the file name for local files). */
    public String getPath() {
        return _filename;
    }

    /** The file server host, or null for a local file. */
    public String getHost() {
        return _host;
    }

    public Integer getPort() {
        return _port;
    }

    public void setServer(String host, Integer port) {
        _host = host;
        _port = port;
    }

    public boolean isaCollection() {
        String f = getDSSPathname().getFPart();
        return f != null && f.startsWith("C:") && f.indexOf('|') > 0;
    }

    /** The references of every member of this reference's collection in its file. */
    public Vector<DataReference> getDataReferenceCollection() {
        Vector<DataReference> out = new Vector<DataReference>();
        if (!isaCollection() || _filename == null) {
            out.add(this);
            return out;
        }
        DSSPathname me = getDSSPathname();
        String rest = me.getFPart().substring(me.getFPart().indexOf('|'));
        HecDataManager dm = new HecDataManager(_filename);
        String[] paths = dm.catalogFile(true);
        dm.done();
        for (String p : paths == null ? new String[0] : paths) {
            DSSPathname d = new DSSPathname(p);
            if (d.getAPart().equals(me.getAPart()) && d.getBPart().equals(me.getBPart())
                    && d.getCPart().equals(me.getCPart()) && d.getEPart().equals(me.getEPart())
                    && d.getFPart().startsWith("C:") && d.getFPart().endsWith(rest)) {
                DataReference r = new DataReference(p, _filename);
                r.setServer(_host, _port);
                out.add(r);
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return _pathname;
    }
}
