/*
 * Deletes one file and reports the outcome both as a FileTaskResult status and as a localized
 * progress message. The delete goes through the server-side file manager when the given
 * FileManager is an RMI adapter, and through the file object otherwise. A file that does not exist
 * counts as a success, and a null file lookup counts as a failed delete.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.ui.ProgressListener.MessageType;

import client.RtsI18n;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.ui.ProgressListener;

import java.rmi.RemoteException;
import java.util.concurrent.Callable;

import rma.util.RMAIO;

public class DeleteFileTask implements Callable<FileTaskResult> {

    private FileManager fileManager;
    private String sourcePath;
    private ProgressListener progressListener;

    /**
     * The path must be complete, because it is passed as is to the file manager and to the remote
     * delete; the four-argument form joins a base directory and a relative path first.
     */
    public DeleteFileTask(String sourceFullPath, FileManager fileManager, ProgressListener progressListener) {
        this.sourcePath = sourceFullPath;
        this.fileManager = fileManager;
        this.progressListener = progressListener;
    }

    public DeleteFileTask(String fileBaseDir, String sourcePath, FileManager fileManager, ProgressListener progressListener) {
        this(RMAIO.concatPath(fileBaseDir, sourcePath), fileManager, progressListener);
    }

    @Override
    public FileTaskResult call() {

        RmaFile srcFile = fileManager.getFile(this.sourcePath);
        FileTaskResult ftr = new FileTaskResult(this.sourcePath);
        if(srcFile == null) {
            ftr.setCopyStatus(CopyStatus.DeleteFailed);
            return ftr;
        }
        boolean success=true;
        if(srcFile.exists()) {
            // A RemoteException is written to standard output and reported as a failed delete
            // rather than thrown.
            if (fileManager instanceof RemoteFileManagerAdapter) {
                RemoteFileManagerAdapter rfma = (RemoteFileManagerAdapter) fileManager;
                try {
                        success = rfma.getRemoteFileManager().deleteFile(this.sourcePath);
                    }
                catch(RemoteException rex){
                    System.out.println( "DeleteFileTask.call: exception deleting file " + this.sourcePath + " Error:" + rex);
                    success=false;
                }
            }
            else {
                success = srcFile.delete();
            }
            // Only an actual delete attempt sends a message; the missing-file branch below sets
            // success without reporting anything.
            if(success)
            {
                String msg = RtsI18n.getI18n("DeleteFiles.Msg.DeleteSucceeded").format(sourcePath);
                progressListener.progress(msg, MessageType.GENERAL);
                ftr.setCopyStatus(CopyStatus.Success);
            }
            else {
                ftr.setCopyStatus(CopyStatus.DeleteFailed);
                String msg = RtsI18n.getI18n("DeleteFiles.Msg.DeleteFailed").format(sourcePath);
                progressListener.progress(msg, MessageType.ERROR);
            }
        }
        else // file does not exist, nothing to delete: trivially succeeded.
        {
        	ftr.setCopyStatus(CopyStatus.Success);
        }
        return ftr;
    }
}
