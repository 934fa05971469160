// Stand-in for the host framework's file lock: the lock held on a file between lockFile and unlockFile.
package hec.io;

public class FileLock implements java.io.Serializable {
	private final String _path;
	private transient java.nio.channels.FileLock _lock;

	public FileLock() {
		this(null);
	}

	public FileLock(String path) {
		_path = path;
	}

	public String getPath() {
		return _path;
	}

	public java.nio.channels.FileLock getLock() {
		return _lock;
	}

	public void setLock(java.nio.channels.FileLock lock) {
		_lock = lock;
	}

	public boolean isLocked() {
		return _lock != null && _lock.isValid();
	}
}
