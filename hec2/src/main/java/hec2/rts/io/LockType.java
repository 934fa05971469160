/*
 * Lock states, each carrying the readable label that toString returns instead of the constant
 * name; e.g. LockedByOther prints as "Locked By Other User".
 */
package hec2.rts.io;

public enum LockType
{
	NotLocked("Not Locked"),
	UnlockedBySelf("Unlocked By User"), 
	UnlockedOtherUser("Unlocked By Other User"),
	LockedByOther("Locked By Other User"),
	SharedLockBySelf("Shared Lock By User"),
	ExclusiveLockBySelf("Exclusive Lock By User");
	
	private String _text; 
	
	private LockType(String text)
	{
		_text = text;
	}
	
	public String toString()
	{
		return _text;
	}
}
