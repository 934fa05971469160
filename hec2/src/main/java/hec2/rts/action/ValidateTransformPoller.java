package hec2.rts.action;

import hec.dataui.tx.IRunTransformAction;

import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks the server state of an IRunTransformAction Remote Object and, if it is runnable,
 * enables the validate transform menu items in our local browserFrame.
 * <p>
 * This does not need to run on the EventDispatcherThread
 *
 */
class ValidateTransformPoller implements Runnable {
    final IRunTransformAction transformAction;
    final ValidateTransformAction action;

    ValidateTransformPoller(ValidateTransformAction action, IRunTransformAction transformAction) {
        this.action = action;
        this.transformAction = transformAction;
    } // end of ValidateTransformPoller constructor(ValidateTransformAction, IRunTransformAction)


    /**
     * Retrieve the server status once. If the server is runnable, enable the corresponding
     * menu items and shut down the status executor.
     * <p>The menu items are enabled on the EventDispatchThread by {@link ValidateTransformEnabler}.
     */
    @Override
    public void run() {
            IRunTransformAction.VTServerState serverState = null;
            try {
                serverState = transformAction.getServerState();
                // Any state other than Runnable returns without enabling anything and leaves the
                // status executor running.
                if (!serverState.equals(IRunTransformAction.VTServerState.Runnable)) {
                    return;
                }
                // Menu changes are posted to the EDT; this thread only talks to the server.
                EventQueue.invokeLater(new ValidateTransformEnabler(this)); // show the menu item(s)
                // An action may have no status executor. Shutting it down ends polling once the
                // items are enabled.
                if (ValidateTransformAction.getStatusExecutor(action) != null) {
                    ValidateTransformAction.getStatusExecutor(action).shutdown();
                }
            } catch (Throwable e) {
                // Remote failures, including a null state, are logged at FINE and swallowed; the
                // items stay disabled and the executor is not shut down.
                Logger.getLogger(ValidateTransformAction.class.getName()).log(Level.FINE, "Error polling Validate Transform Server isUpdateRunnable()", e);
            }
    }

} // class ValidateTransformPoller
