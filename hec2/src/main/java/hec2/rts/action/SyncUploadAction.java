package hec2.rts.action;

import com.rma.client.Browser;

import client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.model.SynchronizationType;

import java.awt.event.ActionEvent;

/**
 * After canSync passes, this opens a WatershedSyncDialog in upload mode over the browser frame. It
 * is flagged as needing a project; without a connection, only canSync's message appears.
 */
public class SyncUploadAction extends SyncAction {
    public SyncUploadAction() {
        super(RtsI18n.getI18n("SyncDialog.Action.Upload"), null, "syncUploadAction");
        setNeedsProject(true);
    }
    public void actionPerformed(ActionEvent e) {
        if (!canSync()) {
            return;
        }
        SynchronizationType synch_as = SynchronizationType.Upload;
        WatershedSyncDialog wsd = new WatershedSyncDialog(Browser.getBrowserFrame(), synch_as);
        wsd.setVisible(true);
    }
}
