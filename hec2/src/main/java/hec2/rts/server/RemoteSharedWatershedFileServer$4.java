package hec2.rts.server;

import com.rma.io.FileManager;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;

/**
 * Watershed sync through the captured remote adapter, with no DSS copy step and the inherited DSS
 * manager.
 */
class RemoteSharedWatershedFileServer$4 extends SynchronizeWatershedAction {
   final RemoteFileManagerAdapter val$fileManager;
   final RemoteSharedWatershedFileServer this$0;

   RemoteSharedWatershedFileServer$4(RemoteSharedWatershedFileServer outer, boolean flag, RemoteFileManagerAdapter fileManager) {
      super(flag);
      this.this$0 = outer;
      this.val$fileManager = fileManager;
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
