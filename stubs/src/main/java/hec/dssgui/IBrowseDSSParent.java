// Stand-in for the host framework's owner that receives records chosen in the record browser.
package hec.dssgui;

import java.util.Vector;

/** Receives the chosen records (as {@link DataReference}s). */
public interface IBrowseDSSParent {
    void addPathnames(Vector pathnames);

    void replacePathnames(Vector pathnames);
}
