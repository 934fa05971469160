/*
 * Runnable that createProject queues on the event thread: it hands the selected maps to the
 * browser frame, then clears the list only if it is non-null.
 */
package hec2.rts.factories;

import com.rma.client.Browser;
import com.rma.map.MapList;

class AddMapsTask implements Runnable {
    final MapList maps;
    final NewWatershedFactory factory;
    public void run() {
        Browser.getBrowserFrame().addMaps(this.maps);
        if (this.maps != null) {
            this.maps.clear();
        }
    }
    AddMapsTask(final NewWatershedFactory factory, final MapList maps) {
        this.factory = factory;
        this.maps = maps;
    }
}
