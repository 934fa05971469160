package welsatra.cavi.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;

import hec2.rts.action.watershedsynch.CopyStatus;
import hec2.rts.action.watershedsynch.FileTaskResult;
import hec2.rts.action.watershedsynch.FileUploadTask;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;

import client.RtsI18n;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Uploads local files or folders, picked by the user, into a folder on the server.
 */
@SuppressWarnings("serial")
public class UploadFileAction extends AbstractRemoteFileAction
{
	public UploadFileAction()
	{
		super(RtsI18n.getI18n("UploadFilesAction.Label"), null, "uploadFileAction");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (getRmiFileManager() == null)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Failed to contact RmiFileManager", "Server error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		File[] files = localBrowse();
		if (files == null || files.length == 0)
		{
			return;
		}
		Identifier folder = remoteBrowse(true);
		if (folder == null)
		{
			return;
		}
		new Thread(new UploadFileTask(this, files, folder.getPath(), false), "Upload Files").start();
	}

	/**
	 * Copies the files, and the folders with all they hold, into the server folder.
	 * @param fullPaths keep each file's whole local path under the location, rather than its path
	 *                  from the folder it was picked in
	 * @return the number of files copied
	 */
	public int upload(File[] files, String location, boolean fullPaths)
	{
		RmiFileManager rmi = getRmiFileManager();
		if (rmi == null || files == null)
		{
			return 0;
		}
		RemoteFileManagerAdapter fileManager = new RemoteFileManagerAdapter(rmi);
		int copied = 0;
		List<String> failed = new ArrayList<>();
		for (File file : files)
		{
			String root = fullPaths ? "" : file.getAbsoluteFile().getParent();
			List<File> all = new ArrayList<>();
			collect(file, all);
			for (File f : all)
			{
				RmaFile source = FileManagerImpl.getFileManager().getFile(f.getAbsolutePath());
				FileUploadTask task = new FileUploadTask(root, location, source, fileManager, null, false, true);
				FileTaskResult result = task.call();
				if (result.getCopyStatus() == CopyStatus.Success)
				{
					++copied;
				}
				else
				{
					failed.add(f.getPath());
				}
			}
		}
		final int count = copied;
		EventQueue.invokeLater(() -> {
			String msg = "Uploaded " + count + " file(s) to " + location
					+ (failed.isEmpty() ? "" : "\nFailed:\n" + String.join("\n", failed));
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, "Upload Files",
					failed.isEmpty() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
		});
		return count;
	}

	/**
	 * Writes one local file to a path on the server.
	 * @param overwrite replace the server file when it exists
	 * @param length the number of bytes expected to be written
	 * @return true when all the bytes were written
	 */
	public boolean uploadFile(String localPath, String remotePath, boolean overwrite, int length)
	{
		RmiFileManager rmi = getRmiFileManager();
		if (rmi == null)
		{
			return false;
		}
		RemoteFileManagerAdapter fileManager = new RemoteFileManagerAdapter(rmi);
		boolean exists = fileManager.fileExists(remotePath);
		if (exists && !overwrite)
		{
			return false;
		}
		Identifier id = exists ? fileManager.openFile(new Identifier(remotePath), false)
				: fileManager.createFile(new Identifier(remotePath));
		if (id == null || id.getFile() == null)
		{
			return false;
		}
		try (OutputStream out = id.getFile().getByteArrayOutputStream())
		{
			long written = Files.copy(Paths.get(localPath), out);
			return written == length;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static void collect(File file, List<File> all)
	{
		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					collect(child, all);
				}
			}
		}
		else
		{
			all.add(file);
		}
	}
}
