// Stand-in for the host framework's project lock: a lock file beside the project file that names
// who holds the project.
package com.rma.model;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rma.util.RMAIO;

public class LockingProjectLocker
{
	private final File _lockFile;

	public LockingProjectLocker(File projectFile, String extension)
	{
		_lockFile = new File(RMAIO.getPathNoExtension(projectFile.getAbsolutePath()) + extension);
	}

	public LockingProjectLocker(Project project, String extension)
	{
		this(project.getProjectFile(), extension);
	}

	private static String owner()
	{
		String host;
		try
		{
			host = InetAddress.getLocalHost().getHostName();
		}
		catch (IOException e)
		{
			host = "localhost";
		}
		return System.getProperty("user.name") + "@" + host;
	}

	/** Takes the lock; false if someone else holds it. */
	public boolean readLockFile()
	{
		try
		{
			if (_lockFile.exists())
			{
				String holder = new String(Files.readAllBytes(_lockFile.toPath()), StandardCharsets.UTF_8).trim();
				return holder.equals(owner());
			}
			Files.write(_lockFile.toPath(), owner().getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Releases the lock if this user holds it. */
	public boolean unlockFile()
	{
		if (!_lockFile.exists())
		{
			return true;
		}
		if (!readLockFile())
		{
			return false;
		}
		return _lockFile.delete();
	}
}
