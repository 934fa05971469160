/*
 * Runnable that raises its schematic's frame to the front and then calls selectTab on it.
 */
package hec2.rts.map;

class SchematicFrontTask implements Runnable {

    final RtsMapSchematic schematic;

    SchematicFrontTask(RtsMapSchematic schematic) {
        this.schematic = schematic;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.schematic.toFront();
        this.schematic.selectTab();
    }
}
