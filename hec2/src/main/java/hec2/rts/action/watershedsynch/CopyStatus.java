package hec2.rts.action.watershedsynch;

/**
 * Outcome of copying or deleting one file during a synchronization.
 */
public enum CopyStatus
{
	Success,
	Failed,
	Skipped,
	DeleteFailed
}
