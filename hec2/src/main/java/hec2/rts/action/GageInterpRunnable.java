package hec2.rts.action;

import java.util.Arrays;

import javax.swing.SwingUtilities;

/** Runs the gageInterp action in its own thread, off the GUI thread.
 * <p>
 * This does not need to be run on the EventDispatchThread. */
class GageInterpRunnable implements Runnable {
    final String[] args;
    final RunGageInterpAction action;
    GageInterpRunnable(RunGageInterpAction action, String[] args) {
        this.action = action;
        this.args = args;
    } // end of GageInterpRunnable constructor(RunGageInterpAction, String[])

    /** This is the method that runs the gageInterp action. */
    @Override
    public void run() {
        // exec runs on this pooled or worker thread; only the result is posted to the EDT. An
        // exception is posted to the notifier as a failed run.
        try {
            boolean success = action.exec(args);
            SwingUtilities.invokeLater(new GageInterpFinishedNotifier(this, success)); // just notify on the EDT
        } catch (Exception err) {
            System.out.println("RMI Error running " + Arrays.toString(args) + " Error:" + err);
            SwingUtilities.invokeLater(new GageInterpFinishedNotifier(this, false));
        }
    }
} // end of class GageInterpRunnable
