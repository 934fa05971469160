/*
 * Holds the settings and the results of one watershed sync between a local folder and a remote
 * file server, and runs the work on a SynchronizeWatershedTask when performed. Callers set the
 * direction, the local and remote watershed details and the server info; validateData checks them,
 * and initSynchronize works out the local and remote directories and the extension and folder skip
 * lists that filterFileList applies. During a run, the add methods collect copied, skipped, failed
 * and deleted files, and subtasks can be registered and then waited for. done notifies the parent,
 * finishes the progress listener, sets the finished flag and fires a "complete" property change.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.DssFileManager;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.serversuite.ServerSuiteUtil;

import client.RtsI18n;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.ui.ProgressListener;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * This action performs the synchronization with the Watershed File Service Server.
*/
public class SynchronizeWatershedAction
extends AbstractAction
implements CancelableAction, SyncTask
{
	private static final long serialVersionUID = -2585465756705475169L;

	/**
	 * Three-valued: true means download, false means upload and null means not yet set;
	 * validateData rejects null.
	 */
	private Boolean _isDownload;
	
	private String _localWatershedName;
	private String _localWatershedPath;
	private String _remoteWatershedName;
	private Identifier _remoteWatershedId;
	private RmiServerInfo _fileServerInfo;
	private ProgressListener _progressListener;
	private String _localWatershedDir;
	/**
	 * Filled by addFileExtensionsToSkip during initSynchronize; as a set, duplicate extensions
	 * collapse.
	 */
	private Set<String> _skipFileExtensions = new TreeSet<String>();
	/**
	 * Entries may be relative to the watershed directory or full paths; filterFileList resolves
	 * relative ones at the time of the check.
	 */
	private List<String> _skipDirectories = new ArrayList<String>();
	private String _remoteWatershedPath;
	private String _remoteWatershedDir;
	private String _type;
	private boolean _recurseFolders;
	private boolean _multipart;
	private SyncParent _parent;
	private String _revisionDssPath;
	private String _revisionText;
	protected WatershedSyncThread _task;
	private List<String> _filesCopied;
	private boolean _copyAllFiles;
	private List<String> _filesToCopy;
	private FileManager _fileManager;
	/**
	 * Registered subtasks still pending; waitForSubtasks moves the ones it finds finished into
	 * _completedSubtasks.
	 */
	private List<SyncTask> _subtasks = new ArrayList<SyncTask>();
	private List<SyncTask> _completedSubtasks = new ArrayList<SyncTask>();
	private DssFileManager _dssFileManager;
	/**
	 * When set, getRemoteWatershedDir returns this folder in place of the real remote directory.
	 */
	private String _tempFolder;
	private List<String> _deletedFiles;
	private volatile boolean _finished;
	private List<CopyStatistic> _filesFailed;
	private List<CopyStatistic> _filesSkipped;
	 /**
	  * Constructs a new SynchronizeWatershed action
	  * @param multipart true if this sync will be part of several
	  */
	public SynchronizeWatershedAction(boolean multipart)
	{
		// Result lists are created here so the add methods and getters never meet null.
		_multipart = multipart;
		_filesCopied = new ArrayList<String>();
		_filesFailed = new ArrayList<CopyStatistic>();
		_filesSkipped = new ArrayList<CopyStatistic>();
		_deletedFiles = new ArrayList<String>();
	}

	/**
	 * Constructs a synchronize action that copies through the given (remote) file manager.
	 * @param multipart true if this sync will be part of several
	 * @param fileManager the file manager of the file server
	 */
	public SynchronizeWatershedAction(boolean multipart, FileManager fileManager)
	{
		this(multipart);
		setFileManager(fileManager);
	}
	/**
     * Returns a list with all files to be copied filtered for extensions and directories.
     * @return the list of filtered files
     */
    public List<String> filterFileList(String watershedDir, List<String> list)
    {
		// Keeps list order and returns a new list; each rejected path is recorded as a Skipped
		// CopyStatistic in _filesSkipped, with a reason.
		Logger logger = Logger.getLogger(SynchronizeWatershedAction.class.getName());

		List<String> filteredList = new ArrayList<String>();
		int count = list.size();
		for (int ii=0; ii<count; ii++)
		{
			String path = list.get(ii);
			String fileExtension = RMAIO.getFileExtension(path);
			String file = RMAIO.getFileFromPath(path);
			String relativePath = RMAIO.getRelativePath(watershedDir, path);

			// A path is dropped when its extension is in the skip set, when its file name is
			// "forecast.wtrshd", or when the name begins with ".block.revision".
			if (_skipFileExtensions.contains(fileExtension) || 
			    "forecast.wtrshd".equals(file) ||
			    file.startsWith(".block.revision"))
			{
				// For a single, non-multipart sync, a skipped file still advances the progress
				// listener by one.
				if (_progressListener != null && !_multipart)
				{
					_progressListener.incrementProgress();
				}
				logger.finer("Skipping: " + relativePath + " due to extension");
				CopyStatistic cs = new CopyStatistic(path);
				cs.setCopyStatus(CopyStatus.Skipped);
				cs.setReasonMsg("Skipping due to extension to skip");
				_filesSkipped.add(cs);
				continue;
			}
			
			// we need to see whether we are in one of the directories to skip
			boolean isContained = false;
			// Only the first matching skip directory records a statistic, because the loop breaks
			// on a match, so a file is never counted twice.
			for (int jj=0, sz=_skipDirectories.size(); jj<sz; jj++)
			{
				String skipDir;
				String relSkipDir = _skipDirectories.get(jj);
				// A relative entry such as "maps" is joined to watershedDir, giving watershedDir
				// plus "/maps", before it is compared with the path.
				if (!RMAIO.isFullPath(relSkipDir))
				{
					skipDir = RMAIO.concatPath(watershedDir, relSkipDir);
				}
				else
				{
					skipDir = relSkipDir;
				}
				
				// The path is skipped when RMAIO reports it as relative to the skip directory or
				// as equal to it.
				if (RMAIO.isRelativePathTo(skipDir, path) || RMAIO.pathsEqual(skipDir, path))
				{
					logger.finer("Skipping: " + relativePath + " due to directory");
					isContained = true;
					CopyStatistic cs = new CopyStatistic(path);
					cs.setCopyStatus(CopyStatus.Skipped);
					cs.setReasonMsg("Skipping due to directory to skip");
					_filesSkipped.add(cs);
					break;
				}
			}
			
			if (!isContained)
			{
				filteredList.add(path);
			}
		}

		return filteredList;
    }

	/**
	 * Starts a WatershedSyncThread for this action.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
    {
		// The task thread is named after the local watershed; the type is passed only when one was
		// set, and start returns without waiting for the sync.
		_task = new WatershedSyncThread(this, "Synchronize Watershed Thread " + _localWatershedName);
		if (_type != null)
		{
			_task.setType(_type);
		}
		_task.start();
    }
	
	public void setType(String type)
	{
		_type = type;
	}

	public String getType()
	{
		return _type;
	}

	/**
	 * Method used by subclasses - populate the file extensions to skip and determine
	 * the local and remote watershed directories
	 */
	protected void initSynchronize()
	{
		// Must run before filterFileList, because both skip lists are empty until this fills them.
		addFileExtensionsToSkip(_skipFileExtensions);

		// On upload the local path may name a file, and its parent folder is then used; on
		// download the path is taken as the directory itself.
		if (!_isDownload)
		{
			if (new File(_localWatershedPath).isFile())
			{
				_localWatershedDir = RMAIO.getDirectoryFromPath(_localWatershedPath);
			}
			else
			{
				_localWatershedDir = _localWatershedPath;
			}
		}
		else
		{
			_localWatershedDir = _localWatershedPath;
		}
		
		// The local "forecasts" folder is always added as an absolute skip directory, so its
		// contents are never synced.
		String forecastsDirAbsPath = RMAIO.makeAbsolutePath(_localWatershedDir, "forecasts");
		_skipDirectories.add(forecastsDirAbsPath);

		// Dereferences _remoteWatershedId, so remote details must be set before this call.
		_remoteWatershedPath = _remoteWatershedId.getPath();
		if (!_remoteWatershedId.isDirectory())
		{
			_remoteWatershedDir = RMAIO.getDirectoryFromPath(_remoteWatershedPath);
		}
		else
		{
			_remoteWatershedDir = _remoteWatershedPath;
		}
	}
	
	/**
	 * Protected so that subclasses can add to the set or replace it; each entry includes its
	 * leading dot.
	 */
	protected void addFileExtensionsToSkip(Set<String> skipFileExtensions)
	{
		skipFileExtensions.add(".frcst");
		skipFileExtensions.add(".bak");
		skipFileExtensions.add(".tmp");
		skipFileExtensions.add(".lockFile");
		skipFileExtensions.add(".access");
		skipFileExtensions.add(".revision");
		skipFileExtensions.add(".masterWtrshd");
		skipFileExtensions.add(".nouploads");
		skipFileExtensions.add(".nodownloads");
	}
    
	/**
	 * Makes sure enough data has been provided for completing the synchronize request.
	 * @throws Exception exception with information about invalid data
	 */
	void validateData() throws Exception
	{
		// The checks run in a fixed order, and the first missing item decides the message thrown:
		// direction, then the local name and path, then the remote name and id, then the server
		// info.
		if (_isDownload == null)
		{
			String message = RtsI18n.getI18n("SynchronizeWatershed.DirectionNotSpecifiedError.Text").getText();
			throw new Exception(message);
		}
		// One message covers both a missing local name and a missing local path.
		String message = RtsI18n.getI18n("SynchronizeWatershed.LocalWatershedNotDefinedError.Text").getText();
		if (_localWatershedName == null)
		{
			throw new Exception(message);
		}
		if (_localWatershedPath == null)
		{
			throw new Exception(message);
		}

		String message2 = RtsI18n.getI18n("SynchronizeWatershed.RemoteWatershedNotDefinedError.Text").getText();
		if (_remoteWatershedName == null)
		{
			throw new Exception(message2);
		}

		if (_remoteWatershedId == null)
		{
			throw new Exception(message2);
		}
		
		if (!hasFileServerInfo())
		{
			String message3 = RtsI18n.getI18n("SynchronizeWatershed.FileServerNotDefinedError.Text").getText();
			throw new Exception(message3);
		}
	}
	
	/**
	 * validateData calls this through an overridable method, so a subclass can change what counts
	 * as having server info. A file server's file manager handed in counts as well.
	 */
	protected boolean hasFileServerInfo()
	{
		return (_fileServerInfo != null || _fileManager != null);
	}

	/**
	 * @param isDownload will be true if this action should download, false if it should upload, or null if not set yet.
	 */
	public void setIsDownload(Boolean isDownload)
	{
		_isDownload = isDownload;
	}
	
	public void setLocalWatershedDetails(String localWatershedName, String localWatershedPath)
	{
		_localWatershedName = localWatershedName;
		_localWatershedPath = localWatershedPath;
	}

	public String getLocalWatershedName()
	{
		return _localWatershedName;
	}

	public void setRemoteWatershedDetails(String remoteWatershedName, Identifier remoteWatershedId)
	{
		_remoteWatershedName = remoteWatershedName;
		_remoteWatershedId = remoteWatershedId;
	}
	
	public void setFileServerInfo(RmiServerInfo fileServerInfo)
	{
		_fileServerInfo = fileServerInfo;
	}
	
	public void setProgressListener(ProgressListener progressListener)
	{
		_progressListener = progressListener;
	}

	public String getLocalWatershedDir()
	{
		return _localWatershedDir;
	}
	
	public ProgressListener getProgressListener()
	{
		return _progressListener;
	}
	
	public RmiServerInfo getFileServerInfo()
	{
		return _fileServerInfo;
	}
	
	public String getRealRemoteWatershedDir()
	{
		return _remoteWatershedDir;
	}
	
	public String getRemoteWatershedDir()
	{
		// A temp folder, once set, takes the place of the real remote directory here;
		// getRealRemoteWatershedDir always returns the real one.
		if (_tempFolder != null)
		{
			return _tempFolder;
		}
		else
		{
			return _remoteWatershedDir;
		}
	}
	
	public Boolean isDownload()
	{
		return _isDownload;
	}

	public FileOpener getFileOpener()
    {
	    // Returns the same object as getFileManager, which is null until setFileManager is called.
	    return _fileManager;
    }
	
	public void setFileManager(FileManager fm)
	{
		_fileManager = fm;
	}
	
	public FileManager getFileManager()
	{
		return _fileManager;
	}
	
	public void setRemoteDssManager(DssFileManager dssFm)
	{
		_dssFileManager = dssFm;
	}
	
	protected DssFileManager getRemoteDssManager()
	{
		// With no manager set, each call builds a new proxy, using the server connection state at
		// the time of that call; nothing is cached.
		if (_dssFileManager == null)
		{
			boolean networked = ServerSuiteUtil.isConnected();
			return new DssFileManagerProxy(networked);
		}
		else
		{
			return _dssFileManager;
		}
	}
	
	public void setRecurseFolders(boolean recurseFolders)
	{
		_recurseFolders = recurseFolders;
	}
	
	public boolean shouldRecurseFolder()
	{
		return _recurseFolders;
	}
	
	public boolean isMultipart()
	{
		return _multipart;
	}
	
	public void setParent(SyncParent syncParent)
	{
		_parent = syncParent;
	}
	
	/**
	 * Wait for any subtasks to be complete
	 */
	public void waitForSubtasks()
	{
		// The first pass runs backwards so that removing an entry does not shift the indices still
		// to be visited.
		if (_subtasks != null)
		{
			// remove first the completed tasks from the subtasks
			for (int i=_subtasks.size()-1; i>=0; i--)
			{
				if (_subtasks.get(i).isFinished())
				{
					SyncTask subtask = _subtasks.remove(i);
					_completedSubtasks.add(subtask);
				}
			}
			// For the remaining tasks, itterate through them till they are done
			for (int i=_subtasks.size()-1; i>=0; i--)
			{
				// Polls every 100 ms and blocks the calling thread until the task finishes;
				// interrupts are ignored, and tasks that finish during this loop stay in _subtasks
				// and are not moved to the completed list.
				while (!_subtasks.get(i).isFinished())
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						;
					}
				}
			}
		}
		System.out.println("waitForSubtasks:subtasks complete");
	}

	/**
	 * Clean up as appropriate and set the finished flag to true
	 */
	public void done()
	{
		// The parent is notified first and the progress listener is finished next; only after that
		// does the finished flag become true.
		if (_parent != null)
		{
			_parent.syncActionComplete(this);
		}
		ProgressListener pl = getProgressListener();
		if (pl != null)
		{
			pl.finish();
		}
		
		_finished = true;

		// notify listeners that this action is complete
		firePropertyChange("complete", false, true);
	}

	/**
	 * Returns true if this task is complete - false otherwise
	 */
	@Override
	public boolean isFinished()
    {
	    return _finished;
    }
	
	/**
	 * Sets the revision dss path to post when an upload completes - also sets the
	 * revision comments.
	 * 
	 * @param revisionDssPath the revision dss path
	 * @param revisionText the comments to store with the revision data
	 */
	public void setRevisionInfo(String revisionDssPath, String revisionText)
	{
		_revisionDssPath = revisionDssPath;
		_revisionText = revisionText;
	}
	
	public String getRevisionDssPath()
	{
		return _revisionDssPath;
	}
	
	public String getRevisionText()
	{
		return _revisionText;
	}
	
	/**
	 * Cancels the running task, if any, and finishes this action on the event thread.
	 */
	@Override
	public void cancel()
	{
		if (_task != null)
		{
			_task.cancel();
		}

		// done is queued on the AWT event thread rather than called here, so the parent
		// notification and the property change always happen on that thread.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				SynchronizeWatershedAction.this.done();
			}
		});
	}

	/**
	 * Returns the HecFile for the ".incomplete" file in the local directory for a download,
	 * or in the remote directory for an upload, where it is created if it cannot be opened.
	 * @return HecFile or null if the file cannot be opened or created.
	 */
	public HecFile getIncompleteFile()
	{
		String dir = null;
		// For a download the marker lives in the local watershed directory; for an upload it goes
		// in getRemoteWatershedDir, which is the temp folder when one is set.
		if (isDownload())
		{
			dir = getLocalWatershedDir();
		}
		else
		{
			dir = getRemoteWatershedDir();
		}
		dir = RMAIO.concatPath(dir, ".incomplete");

		HecFile file = null;
		if (isDownload())
		{
			// A download uses the shared local FileManagerImpl, not the file manager set on this
			// action.
			file = FileManagerImpl.getFileManager().getFile(dir);
		}
		else
		{
			Identifier id = new Identifier(dir);
			// An upload first tries to open the marker without creating it, creates it only if the
			// open returns null, and returns null if both fail.
			Identifier openId = getFileManager().openFile(id, false);
			if (openId == null)
			{
				openId = getFileManager().createFile(id);
			}
			if (openId != null)
			{
				file = openId.getFile();
			}
		}

		return file;
	}
	
	/**
	 * Adds the given name to the list of files copied (basically the text that will be displayed
	 * in a JList or JTable).
	 * @param file the name of the file copied
	 */
	public void addFileCopied(String file)
	{
		_filesCopied.add(file);
	}
	
	/**
	 * Adds the given statistic to the list of files skipped.
	 * @param copyStatistic the statistic of the file skipped
	 */
	public void addFileSkipped(CopyStatistic copyStatistic)
	{
		_filesSkipped.add(copyStatistic);
	}
	
	/**
	 * Adds the given statistic to the list of files failed.
	 * @param copyStatistic the statistic of the file failed
	 */
	public void addFileFailed(CopyStatistic copyStatistic)
	{
		_filesFailed.add(copyStatistic);
	}

	/**
	 * @return a list containing the statistic of each file that failed.
	 */
	public List<CopyStatistic> getFilesFailed()
	{
		// Returns the live list, so later additions appear to anyone holding it.
		return _filesFailed;
	}

	/**
	 * @return a list containing the string representation of each file that was copied.  This could be a simple
	 * file name or a complete path to paths as they will be displayed.
	 */
	public List<String> getFilesCopied()
	{
		return _filesCopied;
	}

	/**
	 * @return a list containing the statistic of each file that was skipped.
	 */
	public List<CopyStatistic> getFilesSkipped()
	{
		return _filesSkipped;
	}

	public void copyAllFiles(boolean copyAllFiles)
	{
		_copyAllFiles = copyAllFiles;
	}
	
	public boolean shouldCopyAllFiles()
	{
		return _copyAllFiles;
	}
	
	/**
	 * Explicitly set the files to copy.  A copy of the given list is kept; a null or empty
	 * list clears the files to copy.
	 * 
	 * @param filesToCopy the files to copy
	 */
	public void setFilesToCopy(List<String> filesToCopy)
	{
		// Unlike SyncOptions.setFilesToCopy, an empty list clears the files to copy just as null
		// does.
		if (filesToCopy == null || filesToCopy.isEmpty())
		{
			_filesToCopy = null;
			return;
		}

		_filesToCopy = new ArrayList<String>();
		_filesToCopy.addAll(filesToCopy);
	}

	/**
	 * @return the list of files to copy or null if none were set
	 */
	public List<String> getFilesToCopy()
	{
		return _filesToCopy;
	}
	
	public void addSkipDirectories(List<String> excludeFolders)
	{
		// Appends to the existing skip directories, including the "forecasts" entry added by
		// initSynchronize; null or empty input is ignored.
		if (excludeFolders != null && excludeFolders.size()>0)
		{
			_skipDirectories.addAll(excludeFolders);
		}
	}
	
	public void addSubTask(SyncTask task)
	{
		// Null tasks are ignored, so waitForSubtasks never meets a null entry.
		if (task == null)
		{
			return;
		}
		_subtasks.add(task);
	}
	
	public void setTempFolder(String tempFolder)
	{
		_tempFolder = tempFolder;
	}
	
	public String getTempFolder()
	{
		return _tempFolder;
	}

	/**
	 * @param deletedFiles Sets the files that were deleted by this action.
	 */
	public void setFilesDeleted(List<String> deletedFiles)
	{
		// Appends rather than replaces, so repeated calls accumulate deleted files; null is
		// ignored.
		if (deletedFiles != null)
		{
			_deletedFiles.addAll(deletedFiles);
		}
	}
	
	/**
	 * @return Returns the files that were deleted by this action.
	 */
	public List<String> getFilesDeleted()
	{
		return _deletedFiles;
	}
	
	public List<SyncTask> getCompletedSubTasks()
	{
		// Holds only the subtasks that the first pass of waitForSubtasks found already finished.
		return _completedSubtasks;
	}
}
