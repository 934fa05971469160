/*
 * Forwards every change event it receives to the frame's tab-selected action, without looking at
 * the event itself.
 */
package client;

import hec2.rts.client.RtsFrame;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for tab changes.
 */
public class TabChangeListener implements ChangeListener {
   final RtsFrame frame;

   public TabChangeListener(RtsFrame frame) {
      this.frame = frame;
   }

   public void stateChanged(ChangeEvent evt) {
      frame.tabSelectedAction();
   }
}
