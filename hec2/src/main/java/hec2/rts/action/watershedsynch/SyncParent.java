package hec2.rts.action.watershedsynch;

/**
 * Told when a watershed synchronization it started has finished.
 */
public interface SyncParent
{
	void syncActionComplete(SynchronizeWatershedAction syncAction);
}
