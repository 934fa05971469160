/*
 * Internal-frame listener that calls selectTab on the schematic it was built with whenever that
 * schematic's frame becomes the active frame.
 */
package hec2.rts.map;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class SchematicActivationListener extends InternalFrameAdapter {

    final RtsMapSchematic schematic;

    SchematicActivationListener(RtsMapSchematic schematic) {
        this.schematic = schematic;
    }

    @Override // javax.swing.event.InternalFrameAdapter, javax.swing.event.InternalFrameListener
    public void internalFrameActivated(InternalFrameEvent e) {
        this.schematic.selectTab();
    }
}
