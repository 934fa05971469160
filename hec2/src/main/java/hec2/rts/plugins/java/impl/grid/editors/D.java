package hec2.rts.plugins.java.impl.grid.editors;

/**
 * An entry of the grid selector's file list: a record file, or a wildcard name standing for the
 * files of its folder that fit it.
 */
class D
{
	final GridDataSelectorPanel panel;
	/** The file path (or wildcard name). */
	String a;
	/** Whether a is a wildcard name. */
	boolean h;

	D(GridDataSelectorPanel panel, String path)
	{
		this.panel = panel;
		a = path;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof D && a != null && a.equals(((D) o).a);
	}

	@Override
	public int hashCode()
	{
		return a == null ? 0 : a.hashCode();
	}

	@Override
	public String toString()
	{
		return a;
	}
}
