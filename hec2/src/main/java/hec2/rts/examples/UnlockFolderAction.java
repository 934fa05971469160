/*
 * Action listener that hands each event to its owner's unlockFolder method, without reading the
 * event itself.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlockFolderAction implements ActionListener {
    final ModelsLockingTester$MyCompositeJLabel owner;
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.unlockFolder();
    }
    UnlockFolderAction(final ModelsLockingTester$MyCompositeJLabel owner) {
        this.owner = owner;
    }
}
