package hec2.rts.action;

/**
 * Run on the EventDispatchThread. Enable the ValidateTransform menu items.
 *
 */
class ValidateTransformEnabler implements Runnable {
    final ValidateTransformPoller poller;
    ValidateTransformEnabler(ValidateTransformPoller poller) {
        this.poller = poller;
    } // end of ValidateTransformEnabler constructor(ValidateTransformPoller)
    /** This should be run on the EventDispatchThread. When called, this will enable the corresponding
     * menu items on the main browser frame. */
    @Override
    public void run() {
        // Enables both the action and its menu items; both change Swing state, so this must run on
        // the EDT.
        poller.action.setEnabled(true);
        ValidateTransformAction.setMenuEnabled(poller.action, true);
    }
} // end of class ValidateTransformEnabler
