/*
 * Forwards project map additions and removals to the frame's static map-change handler, passing
 * the map object with true for a removal and false for an addition.
 */
package client;

import com.rma.event.ProjectMapListener;
import com.rma.model.Project;

import hec.map.MapObject;

import hec2.rts.client.RtsFrame;

/**
 * Listens for map adds and removes.
 */
public class MapChangeListener implements ProjectMapListener {
   final RtsFrame frame;

   public MapChangeListener(RtsFrame frame) {
      this.frame = frame;
   }

   public void mapRemoved(Project arg0, MapObject mo) {
      RtsFrame.handleMapChange(frame, mo, true);
   }

   public void mapAdded(Project arg0, MapObject mo) {
      RtsFrame.handleMapChange(frame, mo, false);
   }
}
