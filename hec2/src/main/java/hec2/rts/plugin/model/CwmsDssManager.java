package hec2.rts.plugin.model;

/**
 * The record file access of a watershed kept on, or shared through, the database server: records
 * are read from the server while logged in to it, else from this machine's files.
 */
public class CwmsDssManager extends DssFileManagerProxy
{
	/**
	 * @param keepOpen whether files stay open between calls; the record files here are opened for
	 * each call, so there is nothing to keep open
	 */
	public CwmsDssManager(boolean keepOpen)
	{
		super(true);
	}
}
