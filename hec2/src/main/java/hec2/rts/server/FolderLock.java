/*
 * Represents one folder's lock as a java.nio FileLock on a lock file whose path the server derives
 * from the folder. lockShared and lockExclusive first drop any lock this object holds. They then
 * create the lock file and its parent folders when missing, open a read or write stream on it, and
 * try a non-blocking lock over the whole file. unlock releases the lock, closes its channel and
 * stream, and deletes the file only after an exclusive lock.
 */
package hec2.rts.server;

import com.rma.io.FileManagerImpl;

import hec2.rts.io.LockType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Implements a per folder locking scheme.  Shared locks allow multiple processes
 * to read the data in the folder.  Exclusive locks allow only one process to access
 * a folder.
 */
public class FolderLock {
	private String folder;
	private String lockFilePath;
	private FileLock lock;
	private FileInputStream sharedInput;
	private FileOutputStream exclusiveOutput;
	final LocalSharedWatershedFileServer server;

	/**
	 * The lock file path is fixed here; the folder itself is only stored.
	 */
	public FolderLock(LocalSharedWatershedFileServer localSharedWatershedFileServer, String folder) {
		this.server = localSharedWatershedFileServer;
		this.folder = folder;
		this.lockFilePath = LocalSharedWatershedFileServer.lockFileOf(localSharedWatershedFileServer, folder);
	}
	
	public boolean isSharedLock() {
		if (lock != null && lock.isValid()) {
			return lock.isShared();
		} else {
			return false;
		}
	}
	/**
	 * Probes with a real exclusive lock, so the answer is only ever LockedByOther or NotLocked,
	 * never a self-held type.
	 */
	public LockType determineIfLockedbyOther () {
		boolean lockedByOther = isLockedByOther();
		if (lockedByOther) {
			return LockType.LockedByOther;
		} else {
			return LockType.NotLocked;
		}
	}

	/**
	 * A missing lock file means no lock. Otherwise, winning an exclusive lock shows there is no
	 * other holder; that lock is released at once, which also deletes the lock file.
	 */
	private boolean isLockedByOther() {
		boolean exists = FileManagerImpl.getFileManager().fileExists(this.lockFilePath);
		if (!exists) {
			return false;
		} else if (lockExclusive()) {
			unlock();
			return false;
		} else {
			return true;
		}
	}

	public boolean lockExclusive()
	{
		if (this.isLocked()) {
			unlock();
		}
		FileOutputStream out = openExclusiveStream();
		if (out == null) {
			return false;
		} else {
			try {
			    FileChannel channel = out.getChannel();
				// tryLock does not wait: it returns null when another program holds an overlapping
				// lock, and that is reported as false.
				this.lock = out.getChannel().tryLock(0, Long.MAX_VALUE, false);
				if (this.lock == null) {
					try {
						channel.close();
					} catch (IOException e) {
					}
					this.exclusiveOutput = null;
				}
				return this.lock != null;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}
	
	public boolean lockShared() {
		if (this.isLocked()) {
			unlock();
		}
		FileInputStream in = openSharedStream();
		if (in == null) {
			return false;
		} else {
			try {
			    FileChannel channel = in.getChannel();
				// A shared lock needs a readable channel, which the input stream provides.
				this.lock = in.getChannel().tryLock(0, Long.MAX_VALUE, true);
				if (this.lock == null) {
					try {
						channel.close();
					} catch (IOException e) {
					}
					this.sharedInput = null;
				}
				return this.lock != null;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Returns true when nothing is held; it returns false only when releasing or closing throws,
	 * and the lock field is then left set.
	 */
	public boolean unlock() {
		if (this.lock != null) {
			try {
				boolean shared = false;
				if (this.lock.isShared()) {
					shared = true;
				}
			    Channel channel = this.lock.acquiredBy();
				this.lock.release();
				channel.close();
				
				if (shared) {
					if (this.sharedInput != null) {
						this.sharedInput.close();
						this.sharedInput = null;
					}
				} else {
					if (this.exclusiveOutput != null) {
						this.exclusiveOutput.close();
						this.exclusiveOutput = null;
					}
					
				}
				// Only an exclusive holder deletes the lock file, which lets getLockType report
				// NotLocked without probing; other readers may still hold a shared lock on it.
				if (!shared) {
					try {
						Files.deleteIfExists(Paths.get(this.lockFilePath));
					} catch (IOException e) {
						System.out.println("unlock:failed to delete file " + this.lockFilePath + " Error:" + e);
					}
				}

				this.lock = null;
				return true;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			return true;
		}
		return false;
	}

	public boolean isLocked() {
		if (this.lock != null) {
			return this.lock.isValid();
		}
		return false;
	}

	/**
	 * Reuses an open stream. A new FileOutputStream without append truncates the lock file, which
	 * lockExclusive only locks and never writes. Returns null when the file cannot be opened.
	 */
	private FileOutputStream openExclusiveStream() {
		if (this.exclusiveOutput == null) {
			if (!ensureLockFileExists()) {
				return null;
			}
			try {
				this.exclusiveOutput = new FileOutputStream(this.lockFilePath);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		return this.exclusiveOutput;
	}
	
	private FileInputStream openSharedStream() {
		if (this.sharedInput == null) {
			if (!ensureLockFileExists()) {
				return null;
			}
			try {
				this.sharedInput = new FileInputStream(this.lockFilePath);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		return this.sharedInput;
	}

	/**
	 * Creates missing parent folders and the lock file; any IOException, including another process
	 * creating the file between the check and createFile, yields false.
	 */
	private boolean ensureLockFileExists() {
		File lockFile = new File(this.lockFilePath);
		if (!lockFile.exists()) {
			File parentFile = lockFile.getParentFile();
			if (!parentFile.exists()) {
				try {
					Files.createDirectories(parentFile.toPath());
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			try {
				Files.createFile(lockFile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Marks the file for deletion when the JVM exits normally, so a lock file left by this
		// process is removed.
		lockFile.deleteOnExit();
		return true;
	}

	
}
