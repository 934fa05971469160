// Stand-in for the host framework's running application as the data windows see it.
package hec.appInterface;

/** The running application. */
public interface Application {
    /** An application property (a system property by default). */
    default String getApplicationProperty(String key) {
        return System.getProperty(key);
    }

    /** True when files are served by a file server. */
    default boolean isNetworked() {
        return false;
    }

    default Workspace getWorkspace() {
        return AppDaddy.getWorkspace();
    }
}
