package hec2.model;

/**
 * Told when a program order is created or deleted; may refuse a deletion.
 */
public interface ProgramOrderListener
{
	void programOrderCreated(ProgramOrder po);

	/** @return false to keep the program order */
	boolean programOrderDeleting(ProgramOrder po);

	void programOrderDeleted(ProgramOrder po);
}
