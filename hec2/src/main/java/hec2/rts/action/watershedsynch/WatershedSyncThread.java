/*
 * Runs one watershed synchronization on its own thread and then commits it. run validates and
 * initializes the action, then submits a scan task to a one-thread scan executor. The scan task
 * returns futures for per-file copies queued on a one-thread copy executor, and run waits on each
 * in turn, recording successes in the action and reporting failures. finishSync waits for subtasks
 * and moves the staging folder into the real watershed directory. Revision information is written
 * only if that move succeeds and no cancel came. The marker file is cleared only if there was no
 * cancel, and done is called. cancel, called from another thread, sets a shared flag, shuts down
 * both executors and writes the incomplete marker.
 */
package hec2.rts.action.watershedsynch;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.TextContainer;
import hec.ui.ProgressListener.MessageType;

import hec.csinterface.RmiFileManager;
import hec.serversuite.CwmsConnection;
import client.RTS;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.util.sync.RevisionType;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.ui.ProgressListener;

import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * This class supervises the process of file copying and reports the status
 * of each copied file, then moves the staged files into the watershed.
 *
 */

class WatershedSyncThread extends Thread
{
    private static Logger logger = Logger.getLogger(WatershedSyncThread.class.getName());
	public static final String FILE_SEPARATOR = "#@==>";
	
	private final SynchronizeWatershedAction syncAction;
	/**
	 * Used only as a label in the progress and cancel messages.
	 */
	private String type = "Watershed";
	/**
	 * Both executors are volatile and null until run creates them, so a cancel from another thread
	 * sees them; a cancel before run reaches this point skips the shutdown.
	 */
	private volatile ExecutorService scanExecutor;
    private volatile ExecutorService copyExecutor;
    /**
     * Volatile because cancel writes it on another thread while finishSync reads it on this one.
     */
    private volatile boolean canceled;

	
    WatershedSyncThread(SynchronizeWatershedAction action,String name)
    {
    	super(name);
    	syncAction = action;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
    @Override
    public void run() {
        
        // Messages in run go to SynchronizeWatershedAction's logger, which hides this class's
        // static logger.
        Logger logger = Logger.getLogger(SynchronizeWatershedAction.class.getName());
        if (syncAction.getProgressListener() != null)
        {
            // In a multipart run the listener's start and finish belong to the caller, and
            // finishSync only increments progress instead.
            if (!syncAction.isMultipart())
                syncAction.getProgressListener().start();
        }
        progress("Starting " + type + " synchronization",MessageType.GENERAL);

        try
        {
            // make sure the configuration information is valid
            syncAction.validateData();
            // A failure in validation or initialization returns before the executors are created,
            // so neither finishSync nor done runs on that path.
            syncAction.initSynchronize();
        }
        catch (Exception e)
        {
            progress(e.getMessage(),MessageType.ERROR);
            if (syncAction.getProgressListener() != null)
            {
                syncAction.getProgressListener().finish();
            }
            else
                System.out.println("run:" + e.getMessage());
            return;
        }
        List<Future<FileTaskResult>> fileCopyTaskResults = null;
		scanExecutor = Executors.newFixedThreadPool(1);
		copyExecutor = Executors.newFixedThreadPool(1); // files are copied one at a time
		try
        {
            AbstractSyncTask syncTask = null;
            // Downloads scan with SynchronizeFilesTask against the action's file manager and real
            // remote directory; uploads scan with UploadScanTask.
            if (syncAction.isDownload())
            {
                syncTask = new SynchronizeFilesTask(syncAction,copyExecutor,syncAction.getFileManager(),
                    syncAction.getRealRemoteWatershedDir());
            }
            else
            {
                syncTask = new UploadScanTask(syncAction,copyExecutor);
            }
            syncTask.setRecurseFolders(syncAction.shouldRecurseFolder());
            Future<List<Future<FileTaskResult>>> result = scanExecutor.submit(syncTask);
			// Blocks until the scan finishes, and yields one future per copy it queued on the copy
			// executor.
			fileCopyTaskResults = result.get();
			int size = fileCopyTaskResults.size();
			// Futures are waited on in list order, and each get blocks until that copy ends, so
			// the messages follow the order the copies were queued.
			for (int i = 0; i < size; i++) 
			{
				Future<FileTaskResult> task = fileCopyTaskResults.get(i);
				try 
				{
					FileTaskResult fileTaskResult = task.get();
					CopyStatus status = fileTaskResult.getCopyStatus();
					// A status that is neither Success nor Failed produces no message and is not
					// recorded.
					if (CopyStatus.Success == status)
					{
					    // Only successful copies are added to the action's copied list, which
					    // later decides whether the staging folder is moved and what the revision
					    // lists.
					    syncAction.addFileCopied(fileTaskResult.getFilename());
					    progress("Successfully copied file " + fileTaskResult.getFilename(), MessageType.GENERAL);
					}
					else if (CopyStatus.Failed == status)
					{
					    progress("Failed to copy file " + fileTaskResult.getFilename(), MessageType.ERROR);
					}
				} 
				catch (InterruptedException e) {
					logger.log(Level.FINE, "Error", e);
					e.printStackTrace();
					progress("Failed to copy file: " + e, MessageType.ERROR);

				} catch (ExecutionException e) {
					logger.log(Level.FINE, "Error", e);
					e.printStackTrace();
					progress("Failed to copy file: " + e.getCause(), MessageType.ERROR);
				} catch (CancellationException e) {
					logger.log(Level.FINE, "Canceled", e);
				}
			}
		} 
		catch (InterruptedException e) 
		{
		    logger.log(Level.FINE, "Error", e);
            e.printStackTrace();
            ProgressListener listener = syncAction.getProgressListener();
            if (listener != null)
            {
                listener.progress("Error uploading files to " + syncAction.getRealRemoteWatershedDir(), MessageType.ERROR);
            }
		}
		catch (ExecutionException e)
        {
            logger.log(Level.FINE, "Error", e);
            e.printStackTrace();
            
            ProgressListener listener = syncAction.getProgressListener();
            if (listener != null)
            {
                listener.progress("Error uploading files to " + syncAction.getRealRemoteWatershedDir(), MessageType.ERROR);
            }
        }
        finally
        {
            // The finally block runs on every path once the executors exist, so finishSync and
            // done follow even when the scan fails.
            scanExecutor.shutdown();
            copyExecutor.shutdown();
            finishSync();
        }
    }

	protected void finishSync() 
	{
		// Subtasks must finish before the staging folder is moved, or their files could be missed.
		syncAction.waitForSubtasks();
		// The move is evaluated first, so staged files reach the watershed even after a cancel;
		// only the revision writing depends on canceled.
		boolean canUpdateRevisionFile = moveStagingToWatershed() && !canceled;

	    // only write the server change description if we've been able to
	    // successfully move all the files from the staging area
	    if (canUpdateRevisionFile)
	    {
		    // Downloads first refresh the local revision file from the server and then write the
		    // change description; uploads write only the description.
		    if (syncAction.isDownload())
		    {
		        // after downloading copy the revision file from the remote server
		        // to the local machine
		        updateLocalRevisionFile();
		        
		        // then write out the change description to file describing all the
                // changes that were downloaded
                writeServerChangeDescription();
		    }
		    else
		    {
		        // after uploading, write out a revision describing what changed on the
		        // remote watershed
	            writeServerChangeDescription();
		    }
	    }
		
		progress(type + " synchronization complete",MessageType.GENERAL);
		// With no listener the completion goes to the browser frame if one exists, or nowhere
		// otherwise.
		if (syncAction.getProgressListener() != null)
        {
            if (!syncAction.isMultipart())
                syncAction.getProgressListener().finish();
            else
                syncAction.getProgressListener().incrementProgress();
        }
        else if (Browser.getBrowserFrame()  != null)
        {
            Object name = syncAction.getValue("Name");
            Browser.getBrowserFrame().addMessage("Model " + name + " synchronization complete");
        }
        // After a cancel the marker file written by cancel is left in place.
        if (!canceled)
            clearIncompleteFile();
        // done is the last step, after all moving, revision writing and marker cleanup.
        syncAction.done();

	}

    private boolean moveStagingToWatershed()
    {
        String tempFolder = syncAction.getTempFolder();
        logger.fine("tempFolder: " + tempFolder);
        // No staging folder means nothing to move, which counts as success.
        if (tempFolder == null || tempFolder.isEmpty())
        {
            return true;
        }
        
        // Cleared on the action before moving, so a second call finds no folder and returns true
        // at once.
        syncAction.setTempFolder(null);
        
        // nothing changed so tempfolder was empty
        if (syncAction.getFilesCopied().isEmpty())
        {
            logger.fine("FilesCopied is Empty!");
            
            if (!removeTempFolder(tempFolder))
            {
                progress("Failed to delete temp folder " + tempFolder, MessageType.WARNING);
            }
            return true;
        }
        
        String realDest = syncAction.getRealRemoteWatershedDir();
        logger.fine("realDest: " + realDest);
        
        // Only staging upload or download files, the committing is same for
        // both direction
        progress("Moving files from staging area to watershed for " + syncAction.getLocalWatershedName(), MessageType.GENERAL);
        logger.fine("Copying " + tempFolder + " to " + realDest);
        
        // retry the copy once after a short pause if it fails
        boolean status = true;
        // If the staging folder does not exist, status stays true and the move counts as done.
        if (syncAction.getFileManager().fileExists(tempFolder))
        {
            status = syncAction.getFileManager().copyDirectory(tempFolder, realDest, null, null);
            if (status == false)
            {
                try
                {
                    // An interrupt during the pause is ignored, and the second copy attempt still
                    // runs.
                    Thread.sleep(100);
                }
                catch (InterruptedException ex)
                {
                }
                status = syncAction.getFileManager().copyDirectory(tempFolder, realDest, null, null);
            }
        }

        progress("Finished moving files from staging area to watershed for " + syncAction.getLocalWatershedName(), MessageType.GENERAL); 
        logger.fine("Copying status: " + status);
        if (status)
        {
            logger.fine("Attempting to remove temp folder");
            // Failing to delete the staging folder after a good copy is only a warning; the method
            // still returns true.
            if (removeTempFolder(tempFolder))
            {
                return true;
            }
            else
            {
                progress("Failed to delete temp folder " + tempFolder, MessageType.WARNING);
                return true;
            }
        }
        else
        {
            progress("Failed to move files from staging area to watershed for " + syncAction.getLocalWatershedName(), MessageType.ERROR);
            logger.fine("Attempting to remove temp folder");
            if (!removeTempFolder(tempFolder))
            {
                progress("Failed to delete temp folder " + tempFolder, MessageType.WARNING);
            }
            // Only a failed copy returns false, which stops finishSync from writing any revision
            // information.
            return false;
        }
    }
    
    private boolean removeTempFolder(String tempFolder)
    {
        System.out.println("removeTempFolder:removing " + tempFolder);
        // A folder that is already gone counts as removed.
        if (syncAction.getFileManager().fileExists(tempFolder))
        {
            if (!syncAction.getFileManager().deleteDirectory(tempFolder))
                return false;
        }
        return true;
    }

    private void updateLocalRevisionFile()
    {
        String revisionDssPath = syncAction.getRevisionDssPath();
        System.out.println("updateLocalRevisionFileFromServer:updating path " + revisionDssPath);
        // With no revision record path, nothing is read and the error is only reported.
        if (revisionDssPath == null || revisionDssPath.isEmpty())
        {
            System.out.println("updateLocalRevisionFileFromServer:Failed to retrieve latest revision information from server");
            progress("Failed to retrieve latest revision information from server", MessageType.ERROR);
        }
        else
        {
            String remoteHistoryPath = null;
            // finishSync calls this only for downloads, so the remote watershed directory is the
            // one used there.
            if (syncAction.isDownload())
                remoteHistoryPath = syncAction.getRemoteWatershedDir();
            else
                remoteHistoryPath = syncAction.getLocalWatershedDir();
               
            // The revision DSS file is named .block.revision inside that directory, and the record
            // inside it is chosen by the revision path.
            remoteHistoryPath = RMAIO.concatPath(remoteHistoryPath, ".block.revision");
            DSSIdentifier dssIdentifier = new DSSIdentifier(remoteHistoryPath, revisionDssPath);
            try
            {
                TextContainer revisionInfo = syncAction.getRemoteDssManager().readTextData(dssIdentifier);
                if (revisionInfo != null)
                {
                    // transform the remote revision information into the
                    // representation stored on the local machine
                    String status = RevisionUtilities.writeLocalChangeDescription(revisionInfo.text, revisionDssPath, syncAction.getLocalWatershedDir());
                    if (status != null)
                        System.out.println("updateLocalRevisionFileFromServer:" + status);
                }
                else
                {
                    System.out.println("updateLocalRevisionFileFromServer:failed to retrieve revision inforation for " + dssIdentifier);
                    progress("No latest revision information retrieved from server",MessageType.ERROR);
                }
            }
            catch (Exception ex)
            {
                System.out.println("updateLocalRevisionFileFromServer:error retrieving revision inforation for " + dssIdentifier + " Error:" + ex);
                progress("Error reading latest revision information from server " + ex,MessageType.ERROR);
            }
        }
    }

    private void writeServerChangeDescription()
    {
        String remoteHistoryPath = syncAction.getRealRemoteWatershedDir();

        FileManager fm = syncAction.getFileManager();
        // The real remote directory is created first if missing, so the revision file has a place
        // to go.
        if (!fm.fileExists(remoteHistoryPath))
        {
            fm.createDirectory(remoteHistoryPath);
        }

        RevisionType revisionType = RevisionType.Upload;
        if (syncAction.isDownload())
            revisionType = RevisionType.Download;
        
        // The revision records the action's copied and deleted file lists, its revision text and
        // the direction.
        String status = RevisionUtilities.writeServerChange(remoteHistoryPath,revisionType,syncAction.getRevisionDssPath(), syncAction.getRevisionText(), syncAction.getFilesCopied(),
            syncAction.getFilesDeleted(), syncAction.getLocalWatershedDir(), syncAction.getRemoteDssManager());
        // A null or empty status means the write succeeded.
        if (status != null && !status.isEmpty())
        {
            System.out.println("writeServerChangeDescription:Error writing revision history file in " + remoteHistoryPath 
                + " Error:" + status);
            progress("Error writing revision history file on server in " + remoteHistoryPath, MessageType.ERROR);
            progress("Error:" + status, MessageType.ERROR);
        }
    }

    protected DssFileManager getRemoteDssManager()
    {
        return syncAction.getRemoteDssManager();
    }

	protected void progress(String msg, MessageType msgType) 
	{
        // Without a listener, messages fall back to standard output.
        if (syncAction.getProgressListener() != null)
        {
            syncAction.getProgressListener().progress(msg,msgType);
        }
        else System.out.println("progress:" + msg);
    }

    /**
     * shutdownNow interrupts running work and returns the queued copy jobs, which are then
     * canceled without running. An incomplete marker file is written afterwards.
     */
    public void cancel()
    {
        String direction = syncAction.isDownload() ? "download" : "upload";
        progress("Canceling " + direction + " of " + type, MessageType.WARNING);
        // Set before the shutdowns, so a finishSync reached afterwards skips the revision update
        // and keeps the marker file.
        canceled = true;
        if (scanExecutor != null && !scanExecutor.isShutdown())
        {
            List<Runnable> uncompleted = scanExecutor.shutdownNow();
            System.out.println("cancel:have " + uncompleted + " left to process" );
        }
        if (copyExecutor != null && !copyExecutor.isShutdown())
        {
            List<Runnable> uncompleted = copyExecutor.shutdownNow();
             System.out.println("cancel:have " + uncompleted.size() + " files left to process" );
            // Queued copies are cancelled without interrupting, so the matching get calls in run
            // throw CancellationException and are skipped.
            for (Runnable r : uncompleted)
                if (r instanceof Future)
                    ((Future<?>) r).cancel(false);
        }
        
        // write out an incomplete file
        writeIncompleteFile();
    }

    private void writeIncompleteFile()
    {
        HecFile file = getIncompleteFile();
        // No marker file from the action, or no writer for it, means nothing is written.
        if (file == null)
            return;
        
        BufferedWriter bFile = file.getBufferedWriter();
        if (bFile == null)
            return;
        
        try
        {
            // The marker holds four lines: the current date, the user, "Canceled by User" and the
            // revision text, or an empty line when that text is null.
            bFile.write((new Date()).toString());
            bFile.newLine();
            bFile.write(RTS.getRTS().getUser());
            bFile.newLine();
            bFile.write("Canceled by User");
            bFile.newLine();
            String revisionText = syncAction.getRevisionText();
            if (revisionText != null)
                bFile.write(revisionText);
            else
                bFile.write("");
            bFile.newLine();
        }
        catch (IOException e)
        {
            System.out.println("writeIncompleteFile: error writing file " + file.getPath() + " Error:" + e);
        }
        finally
        {
            // Errors on close are ignored once the write attempt is over.
            try 
            {
                bFile.close();
            } 
            catch (IOException ex) 
            {
            }
        }
    }

	private HecFile getIncompleteFile()
	{
		return syncAction.getIncompleteFile();
	}
	
	/**
	 * A HecFileImpl marker is deleted through the file manager of the server it was made on (the
	 * action's, else the program's connection) and an RmaFile locally. Null or other types are left
	 * alone.
	 */
	private void clearIncompleteFile()
	{
	    HecFile file = getIncompleteFile();
	    if (file instanceof HecFileImpl)
	    {
	        try 
	        {
	            FileManager fileManager = syncAction.getFileManager();
                // A remote adapter supplies the server file manager it wraps; any other file
                // manager falls back to the program-wide CwmsConnection one.
                RmiFileManager server = fileManager instanceof RemoteFileManagerAdapter
                    ? ((RemoteFileManagerAdapter) fileManager).getRemoteFileManager() : CwmsConnection.getFileManager();
                server.deleteFile(file.getPath());
            } 
	        catch (RemoteException ex) 
	        {
	            // A remote failure is only printed, and the marker stays on the server.
	            System.out.println("clearIncompleteFile:exception removing incomplete file." + ex);
            }
	    }
	    else if (file instanceof RmaFile)
        {
            ((RmaFile)file).delete();
        }
	}
}
