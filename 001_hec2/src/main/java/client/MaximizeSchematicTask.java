package client;

import com.rma.client.MapSchematic;

import java.beans.PropertyVetoException;

class MaximizeSchematicTask implements Runnable {
    final MapSchematic schematic;
    final RtsFrame frame;

    MaximizeSchematicTask(RtsFrame frame, MapSchematic schematic) {

        this.frame = frame;
        this.schematic = schematic;
    }

    public void run() {

        try {
            schematic.setMaximum(true);
        } catch(PropertyVetoException ex) {
            System.out.println("run:setMaximum failed " + ex);
        }
    }
}
