package hec2.rts.action.watershedsynch;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import rma.util.RMAIO;

/**
 * Upload side of a watershed synchronization: lists the local watershed's files (those the action
 * names, or all of them), drops the ones the action filters out, and submits one upload task per
 * file to the copy executor.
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
