// Stand-in for the server suite's file opener: opens, creates, locks and lists files through the
// file manager the client is logged in to.
package hec.serversuite;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.lang.UserId;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileOpener implements FileOpener
{
	private static final RemoteFileOpener _opener = new RemoteFileOpener();

	public static RemoteFileOpener getRemoteFileOpener()
	{
		return _opener;
	}

	private static RmiFileManager fm()
	{
		return ServerSuiteUtil.getFileManager();
	}

	@Override
	public Identifier openFile(Identifier id, boolean forceAppend)
	{
		try
		{
			return fm() == null ? null : fm().openFile(UserId.getUserId(), id);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public Identifier createFile(Identifier id)
	{
		try
		{
			return fm() == null ? null : fm().newFile(UserId.getUserId(), id);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public boolean lockFile(Identifier id, FileLock lock)
	{
		try
		{
			return fm() != null && fm().lockFile(id, lock);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public boolean unlockFile(Identifier id, FileLock lock)
	{
		try
		{
			return fm() != null && fm().unlockFile(id, lock);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public List getFileList(String path, String extension)
	{
		try
		{
			return fm() == null ? new ArrayList<>() : fm().getRemoteFileIDList(UserId.getUserId(), path, extension);
		}
		catch (Exception e)
		{
			return new ArrayList<>();
		}
	}

	@Override
	public List getDriveList()
	{
		try
		{
			return fm() == null ? new ArrayList<>() : fm().getRemoteDriveIDList(UserId.getUserId());
		}
		catch (Exception e)
		{
			return new ArrayList<>();
		}
	}
}
