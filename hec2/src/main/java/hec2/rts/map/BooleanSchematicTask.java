/*
 * Runnable that passes a stored maximum flag to the schematic's setMaximumSuper. Any exception
 * from that call is caught and discarded, so run never throws.
 */
package hec2.rts.map;

class BooleanSchematicTask implements Runnable {
    final boolean maximum;

    final RtsMapSchematic schematic;

    BooleanSchematicTask(RtsMapSchematic schematic, boolean maximum) {
        this.schematic = schematic;
        this.maximum = maximum;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.schematic.setMaximumSuper(this.maximum);
        } catch (Exception e) {
        }
    }
}
