package hec2.rts.action;

import client.RTS;

import javax.swing.JOptionPane;

/** Run on EventDispatchThread, after the gageInterp action is finished. Will show a message
 * about this. */
class GageInterpFinishedNotifier implements Runnable {
    final boolean success;
    final GageInterpRunnable task;
    GageInterpFinishedNotifier(GageInterpRunnable task, boolean success) {
        this.task = task;
        this.success = success;
    } // end of GageInterpFinishedNotifier constructor(GageInterpRunnable, boolean)

    /** This should be run on the EventDispatchThread. */
    @Override
    public void run() {
        // Touches the browser frame and may open a modal dialog, so this must run on the EDT;
        // GageInterpRunnable posts it with invokeLater.
        RTS.getBrowserFrame().addMessage("gageInterp finished " + (success ? "successfully" : "with errors"));
        // Only a failure shows a dialog; success just adds a message.
        if (!success) {
            JOptionPane.showMessageDialog(RTS.getBrowserFrame(), "gageInterp failed.\n Look in the latest logfile in\n" +
                                          "$CWMS_HOME/dated/da/grid/logs\n" +
                                          " for details", "gageInterp Failed", JOptionPane.ERROR_MESSAGE);
        }
    }
} // end of class GageInterpFinishedNotifier
