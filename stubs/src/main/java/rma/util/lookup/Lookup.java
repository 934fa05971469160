// Stand-in for the host framework's lookup: a container of objects queried by type, whose
// results can be listened to for changes.
package rma.util.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Lookup
{
	private static Lookup defaultLookup;

	private final List<Result<?>> _results = new CopyOnWriteArrayList<>();
	private final List<Lookup> _parents = new CopyOnWriteArrayList<>();

	/** The application-wide lookup: the services registered under META-INF/services. */
	public static synchronized Lookup getDefault()
	{
		if (defaultLookup == null)
		{
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			defaultLookup = Lookups.metaInfServices(cl != null ? cl : Lookup.class.getClassLoader());
		}
		return defaultLookup;
	}

	/**
	 * The objects this lookup holds that may be of the given type (lookups that hold a fixed set
	 * return all of them; service lookups return the registered services of that type).
	 */
	protected abstract List<?> instances(Class<?> type);

	/** The first object of the type, or null. */
	public <T> T lookup(Class<T> type)
	{
		for (Object o : instances(type))
		{
			if (type.isInstance(o))
			{
				return type.cast(o);
			}
		}
		return null;
	}

	/** All objects of the type, in order. */
	public <T> Collection<? extends T> lookupAll(Class<T> type)
	{
		List<T> all = new ArrayList<>();
		for (Object o : instances(type))
		{
			if (type.isInstance(o) && !all.contains(o))
			{
				all.add(type.cast(o));
			}
		}
		return all;
	}

	/** A live result for the type: it reads the lookup's current content and reports changes. */
	public <T> Result<T> lookupResult(Class<T> type)
	{
		Result<T> r = new Result<>(this, type);
		_results.add(r);
		return r;
	}

	void addParent(Lookup parent)
	{
		_parents.add(parent);
	}

	/** Tells the listeners of this lookup's results (and of lookups that join it) of a change. */
	protected void fireChanged()
	{
		for (Result<?> r : _results)
		{
			r.fire();
		}
		for (Lookup p : _parents)
		{
			p.fireChanged();
		}
	}

	/** An object that has a lookup. */
	public interface Provider
	{
		Lookup getLookup();
	}

	/** The live answer to a query by type. */
	public static class Result<T>
	{
		private final Lookup _lookup;
		private final Class<T> _type;
		private final List<LookupListener> _listeners = new CopyOnWriteArrayList<>();

		Result(Lookup lookup, Class<T> type)
		{
			_lookup = lookup;
			_type = type;
		}

		public Collection<? extends T> allInstances()
		{
			return _lookup.lookupAll(_type);
		}

		/** The same objects as {@link #allInstances()}. */
		public Collection<? extends T> allItems()
		{
			return allInstances();
		}

		public void addLookupListener(LookupListener l)
		{
			_listeners.add(l);
		}

		public void removeLookupListener(LookupListener l)
		{
			_listeners.remove(l);
		}

		void fire()
		{
			LookupEvent ev = new LookupEvent(this);
			for (LookupListener l : _listeners)
			{
				l.resultChanged(ev);
			}
		}
	}
}
