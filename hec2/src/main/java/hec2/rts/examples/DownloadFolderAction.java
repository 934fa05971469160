/*
 * Button listener that, on each click, reads the folder name through the static getFolderName
 * accessor and passes it to the owner's downloadFolder method.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadFolderAction implements ActionListener {
    final ModelsLockingTester$MyCompositeJLabel owner;
    public void actionPerformed(ActionEvent actionEvent) {
        final String string = ModelsLockingTester$MyCompositeJLabel.getFolderName(this.owner);
        this.owner.downloadFolder(string);
    }
    DownloadFolderAction(final ModelsLockingTester$MyCompositeJLabel owner) {
        this.owner = owner;
    }
}
