package hec2.rts.server;

import com.rma.io.DssFileManager;
import com.rma.io.FileManager;

import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.plugin.model.CwmsDssManager;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;

/**
 * Forecast sync bound to the captured RemoteFileManagerAdapter and CwmsDssManager. Both are fixed
 * at construction, so an instance always talks to the same managers.
 */
class RemoteSharedWatershedFileServer$1 extends SynchronizeForecastAction {
   final RemoteFileManagerAdapter val$fileManager;
   final CwmsDssManager val$dssFileManager;
   final RemoteSharedWatershedFileServer this$0;

   RemoteSharedWatershedFileServer$1(RemoteSharedWatershedFileServer outer, RemoteFileManagerAdapter fileManager, CwmsDssManager dssFileManager) {
      this.this$0 = outer;
      this.val$fileManager = fileManager;
      this.val$dssFileManager = dssFileManager;
   }

   @Override
   public FileManager getFileManager() {
      return this.val$fileManager;
   }

   @Override
   protected boolean hasFileServerInfo() {
      // Always reports file server info as present.
      return true;
   }

   @Override
   protected DssFileManager getRemoteDssManager() {
      return this.val$dssFileManager;
   }
}
