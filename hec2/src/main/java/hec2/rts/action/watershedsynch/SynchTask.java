package hec2.rts.action.watershedsynch;

/**
 * One model file a native model synchronizer brings over: get the resource, then parse it.
 */
public interface SynchTask
{
	/** Fetches the resource; false when that failed. */
	boolean getResource();

	/** Reads the fetched resource; false when that failed. */
	boolean parse();
}
