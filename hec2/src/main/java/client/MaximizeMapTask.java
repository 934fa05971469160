/*
 * Runnable that, when run, calls setMax(true) on the stored map schematic, so the change can be
 * queued instead of applied immediately.
 */
package client;

import hec2.rts.client.RtsFrame;
import hec2.rts.map.RtsMapSchematic;

public class MaximizeMapTask implements Runnable {
    final RtsMapSchematic schematic;
    final RtsFrame frame;

    public MaximizeMapTask(RtsFrame frame, RtsMapSchematic schematic) {

        this.frame = frame;
        this.schematic = schematic;
    }

    public void run() {

        schematic.setMax(true);
    }
}
