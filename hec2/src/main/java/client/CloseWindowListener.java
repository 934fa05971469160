/*
 * Closes a standalone map window from its close menu item: the window's closing action runs first,
 * then the map schematic it shows is closed.
 */
package client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for the close menu item event.
 */
class CloseWindowListener implements ActionListener {
   final RtsMapWindowImpl impl;

   CloseWindowListener(RtsMapWindowImpl impl) {
      super();
      this.impl = impl;
   }

   public void actionPerformed(ActionEvent evt) {
      impl.windowClosingAction();
      RtsMapWindowImpl.getMapSchema(impl).close();
   }
}
