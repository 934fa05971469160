package hec2.ui;

/**
 * Told of the progress of a long task (an extract, a post, a synchronization): it starts, moves
 * on with messages, and finishes.
 */
public interface ProgressListener extends hec.ui.ProgressListener
{
	/** Moves the progress on by the given units of work. */
	void incrementProgress(int units);

	/** Moves the progress on by one unit of work. */
	default void incrementProgress() {
		incrementProgress(1);
	}
}
