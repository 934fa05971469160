/*
 * Listener that calls protectAgainstUploads on its owner with the boolean fixed at construction,
 * so separate instances can carry true and false.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProtectUploadsAction implements ActionListener {
    final boolean protect;
    final ModelsLockingTester$MyCompositeJLabel owner;
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.protectAgainstUploads(this.protect);
    }
    ProtectUploadsAction(final ModelsLockingTester$MyCompositeJLabel owner, final boolean protect) {
        this.owner = owner;
        this.protect = protect;
    }
}
