/*
 * Runnable that maximizes its schematic with setMax(true) and then switches the schematic's
 * maximize-on-visible setting off.
 */
package hec2.rts.map;

class SchematicMaximizeTask implements Runnable {

    final RtsMapSchematic schematic;

    SchematicMaximizeTask(RtsMapSchematic schematic) {
        this.schematic = schematic;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.schematic.setMax(true);
        this.schematic.setMaximizeOnVisible(false);
    }
}
