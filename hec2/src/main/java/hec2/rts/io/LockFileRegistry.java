/*
 * Keeps, per folder path, a listener list and one watch key for create, modify and delete events
 * on a shared watch service. The first add creates that service and a daemon watcher thread, which
 * reaches the map and service through the static accessors. Removing a folder's last listener
 * drops the folder and cancels its key.
 */
package hec2.rts.io;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Watches folders for their lock file through the file system's watch service, and hands the
 * events to the listeners of each folder (see {@link LockFileWatcherThread}).
 */
public class LockFileRegistry implements RtsFileWatcher
{
	private final Map<Path, List<FileLockListener>> _listeners = new HashMap<>();
	private final Map<Path, WatchKey> _keys = new HashMap<>();
	private WatchService _watchService;
	private LockFileWatcherThread _thread;

	static WatchService getWatchService(LockFileRegistry registry)
	{
		return registry._watchService;
	}

	/** Listeners by watched folder; read by the watcher thread. */
	static Map<Path, List<FileLockListener>> getListenerMap(LockFileRegistry registry)
	{
		return registry._listeners;
	}

	@Override
	public synchronized boolean addLockFileWatcher(String folder, FileLockListener listener)
	{
		if (folder == null || listener == null)
		{
			return false;
		}
		Path path = Paths.get(folder);
		try
		{
			// Created lazily under the registry's lock, so one service and one thread serve every
			// folder; if creation throws, the next add tries again.
			if (_watchService == null)
			{
				_watchService = FileSystems.getDefault().newWatchService();
				_thread = new LockFileWatcherThread(this);
				_thread.setDaemon(true);
				_thread.start();
			}
			// Each path is registered only once, so later adds for the same folder just join its
			// listener list.
			if (!_keys.containsKey(path))
			{
				_keys.put(path, path.register(_watchService, StandardWatchEventKinds.ENTRY_CREATE,
						StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE));
			}
		}
		catch (IOException e)
		{
			Logger.getLogger(LockFileRegistry.class.getName()).log(Level.WARNING, "Can't watch " + folder, e);
			return false;
		}
		// Reached only after registration succeeded; a repeated listener is not added twice, so a
		// single remove detaches it.
		List<FileLockListener> list = _listeners.computeIfAbsent(path, p -> new ArrayList<>());
		if (!list.contains(listener))
		{
			list.add(listener);
		}
		return true;
	}

	@Override
	public synchronized boolean removeLockFileWatcher(String folder, FileLockListener listener)
	{
		if (folder == null)
		{
			return false;
		}
		Path path = Paths.get(folder);
		List<FileLockListener> list = _listeners.get(path);
		// False when the folder has no listeners or this listener is not among them, and nothing
		// is cancelled then.
		if (list == null || !list.remove(listener))
		{
			return false;
		}
		if (list.isEmpty())
		{
			_listeners.remove(path);
			WatchKey key = _keys.remove(path);
			if (key != null)
			{
				key.cancel();
			}
		}
		return true;
	}
}
