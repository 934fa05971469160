package hec2.rts.action.watershedsynch;

/**
 * Small class to invoke
 * SynchronizeWatershedAction.done() from a Runnable.
 */
class DoneRunnable implements Runnable {
    /**
     * The action whose done() is called each time this runs.
     */
    final SynchronizeWatershedAction action;

    DoneRunnable(SynchronizeWatershedAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.done();
    }
}
