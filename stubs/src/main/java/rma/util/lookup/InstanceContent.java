// Stand-in for the host framework's changeable content of a lookup.
package rma.util.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstanceContent
{
	private final List<Object> _items = new CopyOnWriteArrayList<>();
	private final List<AbstractLookup> _lookups = new CopyOnWriteArrayList<>();

	public void add(Object o)
	{
		if (o != null && !_items.contains(o))
		{
			_items.add(o);
			changed();
		}
	}

	public void remove(Object o)
	{
		if (_items.remove(o))
		{
			changed();
		}
	}

	public void set(Collection<?> items)
	{
		_items.clear();
		for (Object o : items)
		{
			if (o != null)
			{
				_items.add(o);
			}
		}
		changed();
	}

	List<Object> items()
	{
		return new ArrayList<>(_items);
	}

	void attach(AbstractLookup lookup)
	{
		_lookups.add(lookup);
	}

	private void changed()
	{
		for (AbstractLookup l : _lookups)
		{
			l.fireChanged();
		}
	}
}
