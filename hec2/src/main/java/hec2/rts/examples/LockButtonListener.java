/*
 * Forwards each action event to the owning LockingTest's lockAction, which locks or unlocks the
 * lock file.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LockButtonListener implements ActionListener {

  LockButtonListener(LockingTest test){
    this.owner = test;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.lockAction();
  }

  final LockingTest owner;
}
