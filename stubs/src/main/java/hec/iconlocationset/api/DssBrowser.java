// Stand-in for the host framework's record browser service used to pick data sets for icons.
package hec.iconlocationset.api;

import java.util.List;

/** Opens a record browser; chosen path names go to the listener. */
public interface DssBrowser {
    void browse(String startDirectory, DssBrowserListener listener);

    /** Receives the path names chosen in a record browser. */
    interface DssBrowserListener {
        void addPathnames(List<String> pathnames);

        void replacePathnames(List<String> pathnames);
    }
}
