// Stand-in for the host framework's set of file filters: accepts a file that any member filter
// accepts.
package rma.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RMAFilenameFilterSet extends RMAFilenameFilter
{
	private final List<RMAFilenameFilter> _filters = new ArrayList<>();

	public RMAFilenameFilterSet(String description)
	{
		super(new String[0], description);
	}

	public void addFilter(RMAFilenameFilter filter)
	{
		if (filter != null && !_filters.contains(filter))
		{
			_filters.add(filter);
		}
	}

	public void removeFilter(RMAFilenameFilter filter)
	{
		_filters.remove(filter);
	}

	public List<RMAFilenameFilter> getFilters()
	{
		return new ArrayList<>(_filters);
	}

	@Override
	public boolean accept(File f)
	{
		for (RMAFilenameFilter filter : _filters)
		{
			if (filter.accept(f))
			{
				return true;
			}
		}
		return false;
	}
}
