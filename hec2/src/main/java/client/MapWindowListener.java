package client;

import com.rma.client.Browser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens to a detached map window: when it becomes active, the main window updates the items
 * that are shown as active for its map (for example the forecast run shown in it).
 */
class MapWindowListener extends WindowAdapter {
   final RtsMapWindowImpl impl;

   MapWindowListener(RtsMapWindowImpl impl) {
      this.impl = impl;
   }

   public void windowActivated(WindowEvent evt) {
      if (Browser.getBrowserFrame() != null && RtsMapWindowImpl.getMapSchema(impl) != null) {
         Browser.getBrowserFrame().updateActiveNodes(RtsMapWindowImpl.getMapSchema(impl));
      }
   }
}
