package hec2.rts.server;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec2.rts.action.watershedsynch.SynchronizeForecastAction;

/**
 * Forecast sync that reads and writes through the process-wide managers from FileManagerImpl and
 * DssFileManagerImpl rather than a remote adapter.
 */
class LocalSharedWatershedFileServer$1 extends SynchronizeForecastAction {
   final LocalSharedWatershedFileServer this$0;

   LocalSharedWatershedFileServer$1(LocalSharedWatershedFileServer outer) {
      this.this$0 = outer;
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
}
