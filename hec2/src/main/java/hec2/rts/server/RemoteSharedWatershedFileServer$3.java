package hec2.rts.server;

import com.rma.io.FileManager;

import hec2.rts.action.watershedsynch.DssRecordCopier;
import hec2.rts.action.watershedsynch.SyncSettings;
import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.ui.ProgressMessageListener;

import java.awt.event.ActionEvent;

/**
 * Forecast sync through the captured remote adapter, adding a DSS record copy step when the
 * settings name any F parts.
 */
class RemoteSharedWatershedFileServer$3 extends SynchronizeForecastAction {
   final SyncSettings val$options;
   final ProgressMessageListener val$mpl;
   final RemoteFileManagerAdapter val$fileManager;
   final RemoteSharedWatershedFileServer this$0;

   RemoteSharedWatershedFileServer$3(RemoteSharedWatershedFileServer outer, SyncSettings options, ProgressMessageListener mpl, RemoteFileManagerAdapter fileManager) {
      this.this$0 = outer;
      this.val$options = options;
      this.val$mpl = mpl;
      this.val$fileManager = fileManager;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // DSS records are copied as a sub task, started once the forecast sync has been kicked off
      DssRecordCopier dssRecordCopier = null;
      if (!this.val$options.getFParts().isEmpty()) {
         // Passes false here, where the watershed variants pass true.
         dssRecordCopier = new DssRecordCopier(this.val$options, false);
         // No CwmsDssManager is captured, so this comes from the parent action's
         // getRemoteDssManager.
         dssRecordCopier.setRemoteDssFileManager(this.getRemoteDssManager());
         dssRecordCopier.setLocalDssFileManager(this.getRemoteDssManager());
         dssRecordCopier.setMessageProgressListener(this.val$mpl);
         this.addSubTask(dssRecordCopier);
      }

      // The sub task is added before the parent runs and started after it returns.
      super.actionPerformed(evt);
      if (dssRecordCopier != null) {
         dssRecordCopier.start();
      }

   }

   @Override
   protected boolean hasFileServerInfo() {
      return true;
   }

   @Override
   public FileManager getFileManager() {
      return this.val$fileManager;
   }
}
