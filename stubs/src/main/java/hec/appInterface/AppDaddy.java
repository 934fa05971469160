// Stand-in for the host framework's holder of the running application, its main window and its
// open workspace. The application shell sets them as it starts and opens workspaces.
package hec.appInterface;

import java.awt.Frame;

/** Where the data windows find the application, its main window and its workspace. */
public class AppDaddy {
    private static Application _app;
    private static Frame _frame;
    private static Workspace _workspace;

    public static Application getApp() {
        return _app;
    }

    public static void setApp(Application app) {
        _app = app;
    }

    public static Frame getFrame() {
        return _frame;
    }

    public static void setFrame(Frame frame) {
        _frame = frame;
    }

    public static Workspace getWorkspace() {
        return _workspace;
    }

    public static void setWorkspace(Workspace workspace) {
        _workspace = workspace;
    }
}
