/*
 * Watershed synchronize action bound to a ModelDownloadThread; it reports file-server info as
 * present whenever a remote file manager adapter was supplied.
 */
package hec2.rts.io;

import com.rma.model.Project;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;

class ModelDownloadAction extends SynchronizeWatershedAction
{
  final RemoteFileManagerAdapter remoteFileManager;
  final ModelDownloadThread downloadThread;
  
  ModelDownloadAction(ModelDownloadThread modelDownloadThread, boolean multipart, RemoteFileManagerAdapter remoteFileManagerAdapter)
  {
    super( multipart);
    this.downloadThread = modelDownloadThread;
    this.remoteFileManager = remoteFileManagerAdapter;
  }
  
  @Override
  protected boolean hasFileServerInfo()
  {
    return remoteFileManager != null;
  }
  
  @Override
  public void done()
  {
    // Looks up the RTS plugin registered under the local watershed name; when one is found, it
    // reopens the current project before the base completion runs.
    SimpleRtsPlugin rtsPlugin = RtsPluginManager.getPlugin( super.getLocalWatershedName());
    if( rtsPlugin != null)
    {
      // Opening comes before super.done() here, the reverse of ModelUploadAction's order.
      rtsPlugin.openProject( Project.getCurrentProject());
    }
    super.done();
  }
}
