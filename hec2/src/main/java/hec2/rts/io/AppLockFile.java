/*
 * Keeps a second copy of the application on this host from running by holding an OS file lock on a
 * temporary .lck file. createLockFile derives a prefix and creates its own temp file. It then has
 * confirmOtherCopiesRunning scan the temp directory for same-prefix .lck files that canLockFile
 * cannot lock; if the user answers No there, the JVM exits. Otherwise it locks its file through a
 * channel kept in the fields and registers a LockFileReleaseThread shutdown hook, which reaches
 * the lock and channel through the static accessors.
 */
package hec2.rts.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import client.RtsI18n;

import rma.util.RMAFilenameFilter;

/**
 * 
 *  Creates a lock file to keep a instance of log a specific file.
 *  !! Only works for locking on the application host  and not
 *  from across the network. 
 */
@SuppressWarnings({ "unused", "serial" })
public class AppLockFile {
    // Lock on this instance's file; stays null if tryLock threw or found the file already locked.
    private FileLock lock;
    // Kept open for as long as the lock must hold, since closing a channel releases its locks.
    private FileChannel channel;
	
	public void createLockFile(String filePrefixName){

		String prefix = filePrefixName;
		// use only the part after the last dot as the lock file prefix
		int index = filePrefixName.lastIndexOf('.');
		// For example, "a.b.Main" gives the prefix "Main"; a name with no dot is used whole.
		if(index > -1)
		{
			prefix = filePrefixName.substring(index+1);
		}
		File lockFile;
		try
		{
			// createTempFile adds a unique middle part, so each run gets its own file and files
			// share only the prefix; a prefix shorter than three characters makes it throw
			// IllegalArgumentException, which is not caught here.
			lockFile = File.createTempFile(prefix, ".lck");
		}
		catch (IOException f)
		{
			System.out.println("createLockFile:failed to create lock file "+f);
			return;
		}
		
		// Files left after an abnormal exit hold no lock, so the scan below passes over them.
		lockFile.deleteOnExit();
		// The check runs before this file is locked, so the scan also finds this run's own new
		// file, which locks fine and is skipped.
		if(confirmOtherCopiesRunning(prefix, lockFile) )
		{
			System.exit(0);
		}
		
		//create channel on the lock file so we can lock it
		RandomAccessFile raf;
		try
		{
			raf = new RandomAccessFile(lockFile, "rw");
			channel = raf.getChannel();
		}
		catch (FileNotFoundException e1)
		{
			System.out.println("createLockFile:failed to get File Channel for lock file "+e1);
			return;
		}
		
        try {
            // tryLock returns null rather than blocking when another process already holds the
            // lock.
            lock = channel.tryLock();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
		
		// Reached only when the channel was opened, because the earlier failure paths return
		// first; the hook receives this object and the lock file.
		Runtime.getRuntime().addShutdownHook(new LockFileReleaseThread(this,"Unlock File Hook", lockFile));
	}

	// The first locked same-prefix file decides the result: true only when the user picks No. Yes,
	// a closed dialog, or finding no locked file all give false.
	private static boolean confirmOtherCopiesRunning(String filePrefixName, File parentFile)
	{
		RMAFilenameFilter rmaFf = new RMAFilenameFilter("lck", "lock files");
		rmaFf.setAcceptDirectories(false);
		
		File lockDir = parentFile;
		// createTempFile returns a file, so this normally steps up to the temp directory that
		// holds it.
		if( lockDir.isDirectory() == false)
		{
		    lockDir =  lockDir.getParentFile();
		}
		
		File[] lockFiles = lockDir.listFiles(rmaFf);
		if(lockFiles != null && lockFiles.length > 0)
		{
			for(int i = 0; i < lockFiles.length; ++i)
			{
				// Prefix matching also accepts longer prefixes, e.g. "App" matches "AppX123.lck".
				if( lockFiles[i].getName().startsWith(filePrefixName))
				{
					if(canLockFile( lockFiles[i]) == false)
					{
						JFrame frame = new JFrame();
						// Always-on-top parent keeps the prompt in front of other windows.
						frame.setAlwaysOnTop(true);
						int selectedOption = 
							JOptionPane.showConfirmDialog(frame, 
								RtsI18n.getI18n("AppLockFile.Msg.CopiesRunning").format(filePrefixName), 
								RtsI18n.getI18n("AppLockFile.Msg.CopiesRunning.Title").format(filePrefixName), 
								JOptionPane.YES_NO_OPTION);
						if(selectedOption == JOptionPane.NO_OPTION)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
		}
		
		return false;
	}

	// Probes a file by taking and releasing an exclusive lock; a lock held elsewhere makes tryLock
	// return null, giving false. Failing to open the file also gives false, whereas an IOException
	// while locking gives true, so that file is treated as free.
	private static boolean canLockFile(File file)
	{
		RandomAccessFile raf;
		FileChannel channel;
		
		try
		{
			raf = new RandomAccessFile(file, "rw");
			channel = raf.getChannel();
		}
		catch (FileNotFoundException e1)
		{
			System.out.println("canLockFile:failed to get File Channel for lock file "+e1);
			return false;
		}
		
		FileLock lock = null;
		boolean canLock;
        try {
            lock = channel.tryLock();
            canLock = lock != null;
            if(lock != null)
            {
            	lock.release();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return true;
        }
        finally
        {
        	try
			{
				// Runs on every path, including the early return from the catch.
				channel.close();
			}
			catch (IOException e)
			{
			}
        }
        
        return canLock;
	}

	/** The lock held on the file, for the thread that releases it at exit. */
	static FileLock getLock(AppLockFile lockFile)
	{
		return lockFile.lock;
	}

	static void setLock(AppLockFile lockFile, FileLock lock)
	{
		lockFile.lock = lock;
	}

	/** The channel the lock was taken through. */
	static FileChannel getChannel2(AppLockFile lockFile)
	{
		return lockFile.channel;
	}
}
