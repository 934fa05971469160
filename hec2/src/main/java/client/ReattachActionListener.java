/*
 * Attached to the map window's redock menu item, it calls the window's reattach action on each
 * action event.
 */
package client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReattachActionListener implements ActionListener {
   final RtsMapWindowImpl impl;

   ReattachActionListener(RtsMapWindowImpl impl) {
      super();
      this.impl = impl;
   }

   public void actionPerformed(ActionEvent evt) {
      impl.reattachAction();
   }
}
