// Stand-in for the host framework's lookup that joins other lookups.
package rma.util.lookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProxyLookup extends Lookup
{
	private final List<Lookup> _lookups;

	public ProxyLookup(Lookup... lookups)
	{
		_lookups = new ArrayList<>(Arrays.asList(lookups));
		for (Lookup l : _lookups)
		{
			l.addParent(this);
		}
	}

	@Override
	protected List<?> instances(Class<?> type)
	{
		List<Object> all = new ArrayList<>();
		for (Lookup l : _lookups)
		{
			all.addAll(l.instances(type));
		}
		return all;
	}
}
