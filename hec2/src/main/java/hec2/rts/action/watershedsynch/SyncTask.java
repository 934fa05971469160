package hec2.rts.action.watershedsynch;

/**
 * A piece of synchronization work that others poll until it is finished.
 */
public interface SyncTask
{
	boolean isFinished();
}
