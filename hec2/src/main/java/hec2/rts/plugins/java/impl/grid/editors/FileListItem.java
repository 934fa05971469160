package hec2.rts.plugins.java.impl.grid.editors;

/**
 * An entry of the grid selector's file list: a record file, or a wildcard name standing for the
 * files of its folder that fit it.
 */
class FileListItem
{
	final GridDataSelectorPanel panel;
	/** The file path (or wildcard name). */
	String path;
	/** Whether path is a wildcard name. */
	boolean isWildcard;

	FileListItem(GridDataSelectorPanel panel, String path)
	{
		this.panel = panel;
		this.path = path;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof FileListItem && path != null && path.equals(((FileListItem) o).path);
	}

	@Override
	public int hashCode()
	{
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public String toString()
	{
		return path;
	}
}
