// Stand-in for the host framework's local file access: files of this machine through java.io;
// paths may be written with Windows separators.
package com.rma.io;

import hec.io.FileLock;
import hec.io.Identifier;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class FileManagerImpl implements FileManager
{
	private static FileManager _fileManager = new FileManagerImpl();

	/** The file manager in use (local files unless another one was set). */
	public static FileManager getFileManager()
	{
		return _fileManager;
	}

	public static void setFileManager(FileManager fileManager)
	{
		_fileManager = fileManager != null ? fileManager : new FileManagerImpl();
	}

	@Override
	public RmaFile getUserPreferencesFile(String path)
	{
		return new RmaFile(RMAIO.concatPath(System.getProperty("user.home"), path));
	}

	@Override
	public boolean fileExists(String name)
	{
		return name != null && new RmaFile(name).exists();
	}

	@Override
	public RmaFile getFile(String pathname)
	{
		return pathname == null ? null : new RmaFile(pathname);
	}

	@Override
	public RmaFile getFile(String parent, boolean directory)
	{
		RmaFile file = getFile(parent);
		if (file != null && directory)
		{
			file.mkdirs();
		}
		return file;
	}

	@Override
	/** A new file's identifier: its folder is made; the file itself is made when it is written. */
	public Identifier createFile(Identifier fileID)
	{
		File file = new RmaFile(fileID.getPath());
		if (file.getAbsoluteFile().getParentFile() != null)
		{
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		fileID.setFile(getFile(fileID.getPath()));
		return fileID;
	}

	@Override
	public Identifier openFile(Identifier fileID, boolean forWrite)
	{
		File file = new RmaFile(fileID.getPath());
		if (!file.exists())
		{
			return forWrite ? createFile(fileID) : null;
		}
		fileID.setFile(getFile(fileID.getPath()));
		return fileID;
	}

	/** Takes the lock file of the identifier's file (its path plus ".lock"); false if it exists. */
	@Override
	public boolean lockFile(Identifier fileID, FileLock lock)
	{
		try
		{
			return new RmaFile(fileID.getPath() + ".lock").createNewFile();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public boolean unlockFile(Identifier fileID, FileLock lock)
	{
		File f = new RmaFile(fileID.getPath() + ".lock");
		return !f.exists() || f.delete();
	}

	@Override
	public List<Identifier> getDriveList()
	{
		List<Identifier> ids = new ArrayList<>();
		for (File root : File.listRoots())
		{
			Identifier id = new Identifier(root.getPath());
			id.setIsDirectory(true);
			ids.add(id);
		}
		return ids;
	}

	@Override
	public List<Identifier> getFileList(String dir, String fileExtension)
	{
		return getFileList(dir, fileExtension, false);
	}

	/**
	 * Files in dir whose names match one of the patterns (comma, semicolon or space separated, * and ? wild cards; a bare extension matches *.ext);
	 * with recurse, the files of its subfolders in place of the subfolders.
	 */
	@Override
	public List<Identifier> getFileList(String dir, String patterns, boolean recurse)
	{
		List<Identifier> ids = new ArrayList<>();
		File[] files = dir == null ? null : new RmaFile(dir).listFiles();
		if (files == null)
		{
			return ids;
		}
		List<String> regexes = new ArrayList<>();
		if (patterns != null)
		{
			for (String p : patterns.split("[,; ]+"))
			{
				if (p.isEmpty())
				{
					continue;
				}
				if (p.indexOf('*') < 0 && p.indexOf('?') < 0)
				{
					p = "*." + (p.startsWith(".") ? p.substring(1) : p);
				}
				regexes.add(p.replace(".", "\\.").replace("?", ".").replace("*", ".*"));
			}
		}
		for (File f : files)
		{
			if (recurse && f.isDirectory())
			{
				ids.addAll(getFileList(f.getPath(), patterns, true));
				continue;
			}
			boolean ok = regexes.isEmpty();
			for (String rx : regexes)
			{
				ok |= f.getName().toLowerCase().matches(rx.toLowerCase());
			}
			if (ok)
			{
				ids.add(new Identifier(f.getPath()));
			}
		}
		return ids;
	}

	@Override
	public boolean copyFile(RmaFile src, RmaFile dest)
	{
		try
		{
			File parent = dest.getAbsoluteFile().getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Copies the folder's files and subfolders, leaving out the files and folders whose place in the copy the filter accepts. */
	@Override
	public boolean copyDirectory(String srcdirectory, String destdirectory, FilenameFilter filter, CopyDirProgressCallback cb)
	{
		File src = new RmaFile(srcdirectory);
		File[] files = src.listFiles();
		if (files == null)
		{
			return false;
		}
		new RmaFile(destdirectory).mkdirs();
		boolean ok = true;
		for (File f : files)
		{
			String dest = RMAIO.concatPath(destdirectory, f.getName());
			if (f.isDirectory())
			{
				// a folder the filter takes is left out whole
				if (filter == null || !filter.accept(new RmaFile(destdirectory), f.getName()))
				{
					ok &= copyDirectory(f.getPath(), dest, filter, cb);
				}
			}
			else if (filter == null || !filter.accept(new RmaFile(destdirectory), f.getName()))
			{
				ok &= copyFile(new RmaFile(f), new RmaFile(dest));
				if (cb != null)
				{
					cb.fileCopied(f.getPath(), dest);
				}
			}
		}
		return ok;
	}

	@Override
	public List<String> list(String dir, FilenameFilter ff)
	{
		return list(dir, ff, false);
	}

	/** Full paths of the entries of dir that the filter accepts; with recurse, those of its subfolders in place of the subfolders. */
	@Override
	public List<String> list(String dir, FilenameFilter ff, boolean recurse)
	{
		List<String> names = new ArrayList<>();
		File d = dir == null ? null : new RmaFile(dir);
		String[] entries = d == null ? null : d.list();
		if (entries == null)
		{
			return names;
		}
		for (String name : entries)
		{
			if (recurse && new File(d, name).isDirectory())
			{
				names.addAll(list(new File(d, name).getPath(), ff, true));
			}
			else if (ff == null || ff.accept(d, name))
			{
				names.add(new File(d, name).getPath());
			}
		}
		return names;
	}

	@Override
	public boolean createDirectory(String directory)
	{
		File d = new RmaFile(directory);
		return d.isDirectory() || d.mkdirs();
	}

	@Override
	public boolean deleteDirectory(String directory)
	{
		return deleteDirectory(new RmaFile(directory));
	}

	@Override
	public boolean deleteDirectory(File directory)
	{
		File[] files = directory.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				if (f.isDirectory())
				{
					deleteDirectory(f);
				}
				else
				{
					f.delete();
				}
			}
		}
		return directory.delete() || !directory.exists();
	}
}
