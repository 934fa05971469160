package client;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for tab changes.
 */
class TabChangeListener implements ChangeListener {
   final RtsFrame frame;

   TabChangeListener(RtsFrame frame) {
      this.frame = frame;
   }

   /**
    * Every change event goes to the frame's tab-selected handling.
    */
   public void stateChanged(ChangeEvent evt) {
      frame.tabSelectedAction();
   }
}
