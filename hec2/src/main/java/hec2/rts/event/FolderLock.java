/*
 * Pairs a folder with a lock type; both are set once by the constructor and only read through
 * getters.
 */
package hec2.rts.event;

import hec2.rts.io.LockType;

/**
 * Class for Pairing locks to their folders
 * 
 */
public class FolderLock
{
	private String folder;
	private LockType lockType;
	
	public FolderLock(String folder, LockType lockType)
	{
		this.folder = folder;
		this.lockType = lockType;
	}
	
	public String getFolder()
	{
		return folder;
	}
	
	public LockType getLockType()
	{
		return lockType;
	}
}
