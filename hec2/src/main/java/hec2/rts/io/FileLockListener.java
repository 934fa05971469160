package hec2.rts.io;

import hec2.rts.event.FolderLock;

/**
 *  The listener interface for being notified of a change  
 *  in the file lock state.
 */
public interface FileLockListener
{
	/**
	 * Receives the folder lock whose state changed.
	 */
	public void fileLockChanged(FolderLock fl);
}
