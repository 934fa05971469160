/*
 * Runnable wrapping one call: when run, it passes the stored configuration map manager to the
 * stored schematic's addManagerMap, so the addition can be scheduled rather than done at
 * construction.
 */
package client;

import com.rma.client.MapSchematic;

import hec2.rts.client.RtsFrame;
import hec2.rts.model.ConfigurationMapManager;

public class AddManagerMapTask implements Runnable {
    final MapSchematic schematic;
    final ConfigurationMapManager manager;
    final RtsFrame frame;

    public AddManagerMapTask(RtsFrame frame, MapSchematic schematic, ConfigurationMapManager manager) {

        this.frame = frame;
        this.schematic = schematic;
        this.manager = manager;
    }

    public void run() {

        schematic.addManagerMap(manager);
    }
}
