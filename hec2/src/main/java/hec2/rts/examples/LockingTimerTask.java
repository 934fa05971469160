/*
 * Timer task that, when the timer fires, calls setLocked on its owner with false; the owner is
 * fixed at construction.
 */
package hec2.rts.examples;

import java.util.TimerTask;

class LockingTimerTask extends TimerTask {
    final ModelsLockingTester$MyCompositeJLabel owner;
    public void run() {
        ModelsLockingTester$MyCompositeJLabel.setLocked(this.owner, false);
    }
    LockingTimerTask(final ModelsLockingTester$MyCompositeJLabel owner) {
        this.owner = owner;
    }
}
