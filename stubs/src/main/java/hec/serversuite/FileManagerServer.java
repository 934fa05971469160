// Stand-in for the server suite's file manager: lists, opens, creates, locks, copies and deletes
// the files of the served folder.
package hec.serversuite;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.Vector;
import java.util.stream.Stream;

class FileManagerServer extends ServerBase implements RmiFileManager
{
	/** Open files by client path, with the users that hold them. */
	private final Map<String, Set<String>> _open = new HashMap<>();
	private final Map<String, String> _locks = new HashMap<>();

	FileManagerServer(File root, String loginUrl)
	{
		super(root, loginUrl);
	}

	@Override
	public boolean isAlive()
	{
		return true;
	}

	@Override
	public boolean fileExists(String path)
	{
		return file(path).exists();
	}

	private Identifier id(String clientPath, File f)
	{
		Identifier id = new Identifier(clientPath);
		id.setName(f.getName());
		id.setIsDirectory(f.isDirectory());
		// the served file itself: client and server share this machine's files
		id.setFile(new HecFileImpl(f.getPath()));
		return id;
	}

	@Override
	public synchronized Identifier openFile(String user, Identifier id)
	{
		File f = file(id.getPath());
		if (!f.exists())
		{
			return null;
		}
		_open.computeIfAbsent(id.getPath(), k -> new HashSet<>()).add(String.valueOf(user));
		return id(id.getPath(), f);
	}

	@Override
	public synchronized Identifier newFile(String user, Identifier id)
	{
		File f = file(id.getPath());
		if (id.isDirectory())
		{
			f.mkdirs();
		}
		// a file, and the folders it lies in, are made when it is written
		_open.computeIfAbsent(id.getPath(), k -> new HashSet<>()).add(String.valueOf(user));
		return id(id.getPath(), f);
	}

	@Override
	public synchronized boolean removeFile(String user, Identifier id)
	{
		removeReference(id, user);
		File f = file(id.getPath());
		return !f.exists() || f.delete();
	}

	@Override
	public synchronized void removeReference(Identifier id, String user)
	{
		Set<String> users = _open.get(id.getPath());
		if (users != null)
		{
			users.remove(user);
			if (users.isEmpty())
			{
				_open.remove(id.getPath());
			}
		}
	}

	@Override
	public boolean deleteFile(String path)
	{
		File f = file(path);
		return f.isFile() && f.delete();
	}

	@Override
	public boolean deleteDirectory(String path)
	{
		File dir = file(path);
		if (!dir.isDirectory() || dir.equals(_root))
		{
			return false;
		}
		try (Stream<Path> s = Files.walk(dir.toPath()))
		{
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		catch (IOException e)
		{
			return false;
		}
		return !dir.exists();
	}

	@Override
	public boolean copyFile(Identifier src, Identifier dest)
	{
		try
		{
			File to = file(dest.getPath());
			to.getParentFile().mkdirs();
			Files.copy(file(src.getPath()).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public boolean copyDirectory(Identifier src, Identifier dest)
	{
		Path from = file(src.getPath()).toPath(), to = file(dest.getPath()).toPath();
		try (Stream<Path> s = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) s::iterator)
			{
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
				{
					Files.createDirectories(t);
				}
				else
				{
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public synchronized boolean lockFile(Identifier id, FileLock lock)
	{
		String holder = _locks.get(id.getPath());
		String me = lock == null || lock.getPath() == null ? "" : lock.getPath();
		if (holder != null && !holder.equals(me))
		{
			return false;
		}
		_locks.put(id.getPath(), me);
		return true;
	}

	@Override
	public synchronized boolean unlockFile(Identifier id, FileLock lock)
	{
		return _locks.remove(id.getPath()) != null;
	}

	@Override
	public Vector getRemoteDriveIDList(String user)
	{
		Vector<Identifier> v = new Vector<>();
		Identifier id = new Identifier("/");
		id.setIsDirectory(true);
		v.add(id);
		return v;
	}

	private static String child(String dir, String name)
	{
		return dir.endsWith("/") || dir.endsWith("\\") ? dir + name : dir + "/" + name;
	}

	@Override
	public Vector getRemoteFileIDList(String user, String dir, String extension)
	{
		Vector<Identifier> v = new Vector<>();
		File[] files = file(dir).listFiles();
		for (File f : files == null ? new File[0] : files)
		{
			if (extension == null || extension.isEmpty() || (extension.contains("*") ? glob(extension).matches(Path.of(f.getName())) : f.isDirectory() || f.getName().endsWith(extension)))
			{
				v.add(id(child(dir, f.getName()), f));
			}
		}
		return v;
	}

	@Override
	public Vector getRemoteFileIDList(String user, String dir, Vector patterns, boolean recurse)
	{
		Vector<Identifier> v = new Vector<>();
		File d = file(dir);
		File[] files = d.listFiles();
		for (File f : files == null ? new File[0] : files)
		{
			if (matches(d, f.getName(), patterns))
			{
				v.add(id(child(dir, f.getName()), f));
			}
			if (recurse && f.isDirectory())
			{
				v.addAll(getRemoteFileIDList(user, child(dir, f.getName()), patterns, true));
			}
		}
		return v;
	}

	private static boolean matches(File dir, String name, List<?> patterns)
	{
		if (patterns == null || patterns.isEmpty())
		{
			return true;
		}
		for (Object p : patterns)
		{
			if (p instanceof FilenameFilter && ((FilenameFilter) p).accept(dir, name))
			{
				return true;
			}
			if (p instanceof String && glob((String) p).matches(Path.of(name)))
			{
				return true;
			}
		}
		return false;
	}

	private static PathMatcher glob(String pattern)
	{
		return FileSystems.getDefault().getPathMatcher("glob:" + pattern);
	}

	@Override
	public String[] list(String dir, String pattern)
	{
		List<String> names = new ArrayList<>();
		File[] files = file(dir).listFiles();
		for (File f : files == null ? new File[0] : files)
		{
			if (pattern == null || pattern.isEmpty() || glob(pattern).matches(Path.of(f.getName())))
			{
				names.add(f.getName());
			}
		}
		return names.toArray(new String[0]);
	}

	@Override
	public String[] directoryListing(String dir)
	{
		return list(dir, null);
	}

	@Override
	public String[] getAllFileNames(String user, String path)
	{
		Vector<String> v = new Vector<>();
		File start = file(path);
		if (start.isFile())
		{
			return new String[] {path};
		}
		try (Stream<Path> s = Files.walk(start.toPath()))
		{
			s.filter(Files::isRegularFile).forEach(p -> v.add(child(path, start.toPath().relativize(p).toString().replace('\\', '/'))));
		}
		catch (IOException e)
		{
			// an unreadable folder lists nothing
		}
		return v.toArray(new String[0]);
	}

	@Override
	public synchronized Map getFileWrappersTable()
	{
		Map<String, List<String>> m = new HashMap<>();
		_open.forEach((k, v) -> m.put(k, new ArrayList<>(v)));
		return m;
	}

	@Override
	public boolean exec(String command)
	{
		try
		{
			Process p = new ProcessBuilder(command.trim().split("\\s+")).directory(_root).inheritIO().start();
			return p.waitFor() == 0;
		}
		catch (IOException e)
		{
			return false;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
