/*
 * When run, applies the stored divider location to splitterTab's splitter; the first tab argument
 * is kept but plays no part in run.
 */
package hec2.rts.ui;

class SetDividerLocationRunnable implements Runnable {
    final RtsProjectTab splitterTab;
    final float dividerLocation;
    final RtsProjectTab tab;

    SetDividerLocationRunnable(RtsProjectTab tab, RtsProjectTab splitterTab, float f) {
        this.tab = tab;
        this.splitterTab = splitterTab;
        this.dividerLocation = f;
    }

    public void run() {
        this.splitterTab.getSplitter().setDividerLocation(dividerLocation);
    }
}
