package hec2.rts.io;

import java.io.File;
import java.io.IOException;

/**
 * Responsible for releasing a java lock created for a lock file and for cleaning up the lock
 * file when this thread is run.
 */
class LockFileReleaseThread extends Thread
{
	/**
	 * lock file to remove
	 */
	final File lockFile;
	
	/**
	 * container
	 */
	final AppLockFile owner;
	
	/**
	 * constructor
	 * @param owner holder of the lock and its channel
	 * @param name of this thread
	 * @param lockFile the actual lock file to remove when the owner is closed
	 */
	LockFileReleaseThread( AppLockFile owner, String name, File lockFile )
	{
		super( name );
		this.owner = owner;
		this.lockFile = lockFile; 
	}
	
	/** @inheritDoc */
	public void run()
	{
	    // The lock is released first, then the channel is closed. The lock reference is cleared
	    // only if release succeeds. Each step catches its own IOException, so the lock file is
	    // still deleted after either step fails.
	    if( AppLockFile.getLock(owner) != null )
		{
			try
			{
				AppLockFile.getLock(owner).release();
				AppLockFile.setLock(owner, null);
			}
			catch( IOException e )
			{
				System.out.println( "createLockFile:failed to release application file lock " + e );
			}
		}
		if( AppLockFile.getChannel2(owner) != null )
		{
			try
			{
				AppLockFile.getChannel2(owner).close();
			}
			catch( IOException e )
			{
				// well you can't do anything about it, just get rid of the reference
			}
		}
		// Runs whatever happened above; the boolean result of delete is not checked.
		lockFile.delete();
	}

}
