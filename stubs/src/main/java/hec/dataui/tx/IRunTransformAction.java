// Stand-in for the host framework's launcher of the validation and transformation server.
package hec.dataui.tx;

import java.awt.Component;

/** Starts the validation and transformation server and reports its state. */
public interface IRunTransformAction {
    /** States of the server. */
    enum VTServerState {
        Runnable, Running
    }

    VTServerState getServerState();

    VTServerState runTransform(Component parent);
}
