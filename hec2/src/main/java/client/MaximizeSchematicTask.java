/*
 * Runnable that maximizes the given schematic when run; a refused change is printed, not rethrown,
 * so whoever runs it never sees the failure.
 */
package client;

import com.rma.client.MapSchematic;

import hec2.rts.client.RtsFrame;

import java.beans.PropertyVetoException;

public class MaximizeSchematicTask implements Runnable {
    final MapSchematic schematic;
    final RtsFrame frame;

    public MaximizeSchematicTask(RtsFrame frame, MapSchematic schematic) {

        this.frame = frame;
        this.schematic = schematic;
    }

    public void run() {

        try {
            schematic.setMaximum(true);
        } catch(PropertyVetoException ex) {
            // A vetoed maximize leaves the schematic at its current size and only prints the
            // exception to standard output.
            System.out.println("run:setMaximum failed " + ex);
        }
    }
}
