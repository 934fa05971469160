/*
 * Watershed synchronize action bound to a ModelUploadThread and an RTS plugin; it reports
 * file-server info as present whenever a remote file manager adapter was supplied.
 */
package hec2.rts.io;

import com.rma.model.Project;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;

class ModelUploadAction extends SynchronizeWatershedAction
{
  final RemoteFileManagerAdapter remoteFileManager;
  final SimpleRtsPlugin plugin;
  final ModelUploadThread uploadThread;
  
  ModelUploadAction(ModelUploadThread modelUploadThread, boolean multipart, RemoteFileManagerAdapter remoteFileManagerAdapter, SimpleRtsPlugin plugin)
  {
    super( multipart);
    this.uploadThread = modelUploadThread;
    this.remoteFileManager = remoteFileManagerAdapter;
    this.plugin = plugin;
  }
  
  @Override
  protected boolean hasFileServerInfo()
  {
    return remoteFileManager != null;
  }
  
  @Override
  public void done()
  {
    super.done();
    // Runs after the base completion and has no null check, so the constructor must be given a
    // non-null plugin.
    this.plugin.openProject( Project.getCurrentProject());
  }
}
