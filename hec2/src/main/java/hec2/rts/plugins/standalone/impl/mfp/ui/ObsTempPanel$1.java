package hec2.rts.plugins.standalone.impl.mfp.ui;

/** Data set dialog that notifies its owning panel when closed with OK.
 */
class ObsTempPanel$1 extends TSDataSetDialog {
    final ab _owner;
    
    ObsTempPanel$1(final ab owner, final boolean b) {
        super(b);
        this._owner = owner;
    }
    
    /**
     * The owner is notified only on hiding after OK, not on cancel or show.
     */
    @Override
    public void setVisible(final boolean b_isVisible) {
        super.setVisible(b_isVisible);
        if (!b_isVisible && this.isOk()) {
            this._owner.tsDataSetDialogClosing(this);
        }
    }
}
