package hec2.rts.action;

import com.rma.client.Browser;

import client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.model.SynchronizationType;

import java.awt.event.ActionEvent;

/**
 * After canSync passes, this opens a WatershedSyncDialog in download mode over the browser frame.
 * Unlike the upload action, it is not flagged as needing a project.
 */
public class SyncDownloadAction extends SyncAction {
    public SyncDownloadAction() {
        super(RtsI18n.getI18n("SyncDialog.Action.Download"), null, "syncDownloadAction");
    }
    public void actionPerformed(ActionEvent e) {
        if (!canSync()) {
            return;
        }
        SynchronizationType synch_as = SynchronizationType.Download;
        WatershedSyncDialog wsd = new WatershedSyncDialog(Browser.getBrowserFrame(), synch_as);
        wsd.setVisible(true);
    }
}
