/*
 * A base class for sync actions. canSync checks that a server connection exists. If there is none,
 * it prints a console note, shows an information dialog and returns false, so subclasses can
 * return early.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec.serversuite.CwmsConnection;

import client.RtsI18n;

import javax.swing.JOptionPane;

public abstract class SyncAction extends RtsBrowserAction {
    public SyncAction(I18n i18n_text, Object icon, String action_command) {
        super(i18n_text, icon, action_command);
    }
    protected boolean canSync() {
        if (!CwmsConnection.isConnected()) {
            System.out.println("canSync:user not logged-in");
            String msg = RtsI18n.getI18n("SyncAction.Msg.NoSyncable").getText();
            String title = RtsI18n.getI18n("SyncAction.Msg.NoSyncable.Title").getText();
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }
}
