/*
 * Ties a GridSet to the MfpPlugin held in this$0, and makes isTransitory always return true.
 */
package hec2.rts.plugins.standalone.impl.mfp.client;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

class MfpPlugin$1 extends GridSet {
    final MfpPlugin this$0;

    MfpPlugin$1(MfpPlugin plugin) {
        this$0 = plugin;
    }

    public boolean isTransitory() {
        return true;
    }
}
