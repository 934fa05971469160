package hec2.rts.io;

import hec2.rts.event.FolderLock;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.Watchable;
import java.util.List;

/**
 * takes <code>WatchService</code> keys of the LockFileRegistry and, when an event
 * occurs on a lock file, alerts the listeners registered for its folder
 */
class LockFileWatcherThread extends Thread
{
	final LockFileRegistry owner;
	
	/**
	 * constructor
	 */
	public LockFileWatcherThread( LockFileRegistry owner )
	{
		super("Lock File Watcher Thread");
		this.owner = owner;
		// Priority is kept low so watching competes less with normal-priority threads.
		setPriority(Thread.MIN_PRIORITY + 2);
	}
	
	/**
	 * the thread will run this method while waiting for WatchKeys to be submitted to the
	 * watch service of the <code>LockFileRegistry</code>
	 */
	public void run()
	{
		System.out.println( "run:watching for lock file updated ");
		
		// watch loop runs forever
		while( true )
		{			
					// wait for key to be signaled
					WatchKey key = null;
					try
					{
						// take() blocks until a watched folder has events. An interrupt only
						// restarts the wait, so interrupting never ends this thread.
						key = LockFileRegistry.getWatchService(owner).take();
					}
					catch (InterruptedException e) 
					{
						continue;
					}
	
					Watchable watchable = key.watchable();
					// Only Path watchables are handled. For any other kind, every event is
					// skipped, but the key is still reset.
					Path watchablePath = null;
					if ( watchable instanceof Path)
						watchablePath = (Path)watchable;
					
					System.out.println( "run:got a WatchKey " + key);
					for (WatchEvent<?> event: key.pollEvents()) 
					{
						WatchEvent.Kind kind = event.kind();
			
						// overflow events carry no file name
						if (kind == StandardWatchEventKinds.OVERFLOW) 
						{
							continue;
						}
			
						// The filename is the
						// context of the event.
						Path fileName = (Path) event.context();
						if ( watchablePath != null)
						{

							// The event context is relative to the watched folder, so it is joined
							// with the folder to get the full name.
							Path tfp = Paths.get(watchablePath.toString(), fileName.toString());
							
							// Events for any other file name are ignored.
							if ( !tfp.toString().endsWith( ".lockFile" ) )
								continue;
							
							// Listeners are keyed by the watched folder path, not the lock file
							// path.
							List<FileLockListener> listeners = LockFileRegistry.getListenerMap(owner).get( watchablePath );
							// only folders with registered listeners are reported
							if ((listeners != null) )
							{
								LockType lockType = null;
								String lockFileName = tfp.toString();
								String folderName = watchablePath.toString();
								// Every listener receives the same FolderLock, built from the
								// folder name with a null lock type.
								FolderLock lock = new FolderLock(folderName, lockType);
								// Runs from the end of the list, so a listener may remove itself
								// during the call without another listener being skipped.
								for( int i=listeners.size()-1; i>=0; i--)
								{									
									listeners.get(i).fileLockChanged(lock);
								}
							}
						}
				    }
					// we need to reset the watch key now that the edit is over
				    boolean valid = key.reset();
				    // Without reset() the key gets no further events. An invalid key is only
				    // logged, and the loop keeps waiting.
				    if (!valid) 
				    {
				       System.out.println("run:invalid key...exiting watcher");
				    }
			} 
		}
}
