// Stand-in for the host framework's error for a coordinate reference system that cannot be read.
package hec.map.crs;

/** A coordinate reference system text could not be read. */
public class CRSException extends Exception {
    public CRSException(String message) {
        super(message);
    }
}
