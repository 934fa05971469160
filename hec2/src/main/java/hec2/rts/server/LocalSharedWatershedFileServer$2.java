package hec2.rts.server;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec2.rts.action.watershedsynch.DssRecordCopier;
import hec2.rts.action.watershedsynch.SyncSettings;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.ui.ProgressMessageListener;

import java.awt.event.ActionEvent;

/**
 * Watershed sync using the process-wide file and DSS managers, adding a DSS record copy step when
 * the settings name any F parts.
 */
class LocalSharedWatershedFileServer$2 extends SynchronizeWatershedAction {
   final SyncSettings val$options;
   final ProgressMessageListener val$mpl;
   final LocalSharedWatershedFileServer this$0;

   LocalSharedWatershedFileServer$2(LocalSharedWatershedFileServer outer, boolean flag, SyncSettings options, ProgressMessageListener mpl) {
      super(flag);
      this.this$0 = outer;
      this.val$options = options;
      this.val$mpl = mpl;
   }

   @Override
   public FileManager getFileManager() {
      return FileManagerImpl.getFileManager();
   }

   @Override
   protected boolean hasFileServerInfo() {
      return true;
   }

   @Override
   protected DssFileManager getRemoteDssManager() {
      return DssFileManagerImpl.getDssFileManager();
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // DSS records are copied as a sub task, started once the folder sync has been kicked off
      DssRecordCopier dssRecordCopier = null;
      // With no F parts, no copier is created, no sub task is added and nothing is started
      // afterwards.
      if (!this.val$options.getFParts().isEmpty()) {
         dssRecordCopier = new DssRecordCopier(this.val$options, true);
         dssRecordCopier.setRemoteDssFileManager(this.getRemoteDssManager());
         // Both copier ends are given the manager from getRemoteDssManager.
         dssRecordCopier.setLocalDssFileManager(this.getRemoteDssManager());
         dssRecordCopier.setMessageProgressListener(this.val$mpl);
         this.addSubTask(dssRecordCopier);
      }

      // The copier is registered as a sub task before the parent action runs and is started only
      // after it returns.
      super.actionPerformed(evt);
      if (dssRecordCopier != null) {
         dssRecordCopier.start();
      }

   }
}
