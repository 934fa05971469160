// Stand-in for the host framework's record path selector as the client program has it: the
// selector with a path filter ("/A/B/C/D/E/F/", an empty part matches any) and a file to open.
package hec.client;

import com.rma.editors.DSSListSelectorParent;

public class DSSListSelector extends com.rma.editors.DSSListSelector
{
	private String[] _filter;

	public DSSListSelector(DSSListSelectorParent parent, String title, int selectionMode, boolean modal,
			boolean showAllOptions)
	{
		super(parent, title, selectionMode, modal, showAllOptions);
	}

	/** Lists only the paths whose non-empty filter parts match (without case). */
	public void setFilter(String filter)
	{
		_filter = filter == null ? null : filter.split("/", -1);
		setDssFilename(getDSSFilename());
	}

	public void openDSSFile(String file)
	{
		setDssFilename(file);
	}

	@Override
	protected boolean acceptPath(String path)
	{
		if (_filter == null)
		{
			return true;
		}
		String[] parts = path.split("/", -1);
		for (int i = 1; i < _filter.length && i < parts.length; i++)
		{
			if (!_filter[i].isEmpty() && !_filter[i].equalsIgnoreCase(parts[i]))
			{
				return false;
			}
		}
		return true;
	}
}
