/*
 * When run, selects the first button, index 0, of the map panel's tool panel.
 */
package hec2.rts.ui;

class SelectFirstMapButtonRunnable implements Runnable {
    final RtsMapPanel owner;

    SelectFirstMapButtonRunnable(RtsMapPanel owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.getMapToolPanel().selectButton(0);
    }
}
