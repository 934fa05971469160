package hec2.rts.io;

/**
 * Watches folders for their lock file coming, changing and going, and tells the listeners.
 */
public interface RtsFileWatcher
{
	boolean addLockFileWatcher(String folder, FileLockListener listener);

	boolean removeLockFileWatcher(String folder, FileLockListener listener);
}
