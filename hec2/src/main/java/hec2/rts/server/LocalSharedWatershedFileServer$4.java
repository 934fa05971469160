package hec2.rts.server;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;

/**
 * Watershed sync with no DSS copy step, using the process-wide file manager.
 */
class LocalSharedWatershedFileServer$4 extends SynchronizeWatershedAction {
   final LocalSharedWatershedFileServer this$0;

   LocalSharedWatershedFileServer$4(LocalSharedWatershedFileServer outer, boolean flag) {
      super(flag);
      this.this$0 = outer;
   }

   @Override
   protected boolean hasFileServerInfo() {
      return true;
   }

   @Override
   public FileManager getFileManager() {
      return FileManagerImpl.getFileManager();
   }
}
