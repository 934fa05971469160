/*
 * Button listener that, on each click, reads the folder name through the static getFolderName
 * accessor and passes it to the owner's uploadFolder method.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UploadFolderAction implements ActionListener {
    final ModelsLockingTester$MyCompositeJLabel owner;
    public void actionPerformed(ActionEvent actionEvent) {
        final String string = ModelsLockingTester$MyCompositeJLabel.getFolderName(this.owner);
        this.owner.uploadFolder(string);
    }
    UploadFolderAction(final ModelsLockingTester$MyCompositeJLabel owner) {
        this.owner = owner;
    }
}
