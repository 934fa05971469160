package hec2.rts.server;

import com.rma.io.DssFileManager;
import com.rma.io.FileManager;

import hec2.rts.action.watershedsynch.DssRecordCopier;
import hec2.rts.action.watershedsynch.SyncSettings;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.plugin.model.CwmsDssManager;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.ui.ProgressMessageListener;

import java.awt.event.ActionEvent;

/**
 * Watershed sync through the captured remote adapter and CwmsDssManager, adding a DSS record copy
 * step when the settings name any F parts.
 */
class RemoteSharedWatershedFileServer$2 extends SynchronizeWatershedAction {
   final RemoteFileManagerAdapter val$fileManager;
   final CwmsDssManager val$dssFileManager;
   final SyncSettings val$options;
   final ProgressMessageListener val$mpl;
   final RemoteSharedWatershedFileServer this$0;

   RemoteSharedWatershedFileServer$2(RemoteSharedWatershedFileServer outer, boolean flag, RemoteFileManagerAdapter fileManager, CwmsDssManager dssFileManager, SyncSettings options, ProgressMessageListener mpl) {
      super(flag);
      this.this$0 = outer;
      this.val$fileManager = fileManager;
      this.val$dssFileManager = dssFileManager;
      this.val$options = options;
      this.val$mpl = mpl;
   }

   @Override
   public FileManager getFileManager() {
      return this.val$fileManager;
   }

   @Override
   protected boolean hasFileServerInfo() {
      return true;
   }

   @Override
   protected DssFileManager getRemoteDssManager() {
      return this.val$dssFileManager;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // DSS records are copied as a sub task, started once the folder sync has been kicked off
      DssRecordCopier dssRecordCopier = null;
      // With no F parts, no copier is created, no sub task is added and nothing is started.
      if (!this.val$options.getFParts().isEmpty()) {
         dssRecordCopier = new DssRecordCopier(this.val$options, true);
         dssRecordCopier.setRemoteDssFileManager(this.getRemoteDssManager());
         // Both copier ends are given the captured CwmsDssManager, since that is what
         // getRemoteDssManager returns.
         dssRecordCopier.setLocalDssFileManager(this.getRemoteDssManager());
         dssRecordCopier.setMessageProgressListener(this.val$mpl);
         this.addSubTask(dssRecordCopier);
      }

      // The copier must be a sub task before the parent runs and is started only after it returns.
      super.actionPerformed(evt);
      if (dssRecordCopier != null) {
         dssRecordCopier.start();
      }

   }
}
