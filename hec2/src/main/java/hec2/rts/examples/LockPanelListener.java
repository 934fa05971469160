/*
 * Reacts only to command ID 256 from LockingTest's button panel by hiding the frame and exiting
 * the JVM; every other ID falls through unhandled.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class LockPanelListener implements ButtonCmdPanelListener {

  LockPanelListener(LockingTest test){
    this.owner = test;
  }

  @Override
  public void buttonCmdActionPerformed(ActionEvent e) {
    switch(e.getID()){
      // close button
      case 256:
        this.owner.setVisible(false);
        System.exit(0);
        break;
    }
  }

  final LockingTest owner;
}
