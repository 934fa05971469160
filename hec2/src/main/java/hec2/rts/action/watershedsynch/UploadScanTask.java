package hec2.rts.action.watershedsynch;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.Identifier;

import hec2.rts.editors.sync.Revision;
import hec2.rts.util.sync.RevisionUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import rma.util.RMAIO;

/**
 * Upload side of a watershed synchronization: lists the local watershed's files (those the action
 * names, or all of them), drops the ones the action filters out, and submits one upload task per
 * file to the copy executor. Files the local folder had at its revision and no longer has are
 * deleted from the master and handed to the action as the upload's deleted files.
 */
final class UploadScanTask extends AbstractSyncTask
{
	private final SynchronizeWatershedAction owner;
	private final ExecutorService executor;

	UploadScanTask(SynchronizeWatershedAction owner, ExecutorService executor)
	{
		this.owner = owner;
		this.executor = executor;
	}

	@Override
	public List<Future<FileTaskResult>> call() throws Exception
	{
		String localDir = owner.getLocalWatershedDir();
		List<String> files = listFilesToCopy(localDir);
		if (owner.getProgressListener() != null)
		{
			owner.getProgressListener().start(files.size());
		}
		files = owner.filterFileList(localDir, files);
		owner.setFilesDeleted(deleteRemovedFiles(localDir));
		List<Future<FileTaskResult>> futures = new ArrayList<>();
		for (String path : files)
		{
			RmaFile file = FileManagerImpl.getFileManager().getFile(path);
			FileUploadTask task = new FileUploadTask(localDir, owner.getRemoteWatershedDir(), file,
					owner.getFileManager(), owner.getProgressListener(), true, owner.shouldCopyAllFiles());
			futures.add(executor.submit(task));
		}
		return futures;
	}

	/**
	 * Deletes from the master the files it holds that are gone from the local folder, except those
	 * its revisions after the local one name (added or changed on the master since), and returns
	 * them relative to it. Files that came with the master or a download are named by no earlier
	 * revision, so the master's own files stand for those the local folder had at its revision.
	 */
	private List<String> deleteRemovedFiles(String localDir)
	{
		List<String> deleted = new ArrayList<>();
		String remoteDir = owner.getRealRemoteWatershedDir();
		Revision local = RevisionUtilities.getLocalRevision(localDir);
		List<String> newer = RevisionUtilities.getListOfOutdatedFiles(remoteDir, local == null ? -1 : local.getRevision());
		List<String> gone = new ArrayList<>();
		for (Identifier id : owner.getFileManager().getFileList(remoteDir, null, _recurse))
		{
			String relative = RMAIO.getRelativePath(remoteDir, id.getPath());
			if (!id.isDirectory() && !newer.contains(relative) && !new File(localDir, relative).exists())
			{
				gone.add(RMAIO.concatPath(localDir, relative));
			}
		}
		for (String path : owner.filterFileList(localDir, gone))
		{
			String relative = RMAIO.getRelativePath(localDir, path);
			DeleteFileTask task = new DeleteFileTask(remoteDir, relative, owner.getFileManager(), owner.getProgressListener());
			if (task.call().getCopyStatus() == CopyStatus.Success)
			{
				deleted.add(relative);
			}
		}
		return deleted;
	}

	private List<String> listFilesToCopy(String localDir)
	{
		List<String> toCopy = new ArrayList<>();
		List<String> named = owner.getFilesToCopy();
		if (named != null)
		{
			for (String path : named)
			{
				toCopy.add(RMAIO.isFullPath(path) ? path : RMAIO.concatPath(localDir, path));
			}
			return toCopy;
		}
		addFiles(new File(localDir), toCopy);
		return toCopy;
	}

	private void addFiles(File dir, List<String> toCopy)
	{
		File[] children = dir.listFiles();
		if (children == null)
		{
			return;
		}
		for (File child : children)
		{
			if (child.isDirectory())
			{
				if (_recurse)
				{
					addFiles(child, toCopy);
				}
			}
			else
			{
				toCopy.add(child.getPath());
			}
		}
	}
}
