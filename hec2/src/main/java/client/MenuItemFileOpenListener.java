/*
 * Action listener that treats the clicked menu item's component name as a file name, resolves it
 * through the shared file manager and asks the browser frame to open it.
 */
package client;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class MenuItemFileOpenListener implements ActionListener {

    final RtsComputeSelectorDialog dialog;

    MenuItemFileOpenListener(RtsComputeSelectorDialog dialog) {

        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {

        // The cast assumes the listener is attached only to menu items; any other event source
        // throws ClassCastException.
        JMenuItem menuItem = (JMenuItem)e.getSource();
        String opName = menuItem.getName();
        RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(opName);
        Browser.getBrowserFrame().openFile(rmaFile,false);
    }
}
