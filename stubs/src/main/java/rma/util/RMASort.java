// Stand-in for the host framework's sorting helpers: sorts lists in place, or sorts keys and
// carries a parallel list or array of values along.
package rma.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RMASort
{
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static final Comparator<Object> NATURAL = (a, b) -> {
		if (a == b)
		{
			return 0;
		}
		if (a == null || b == null)
		{
			return a == null ? -1 : 1;
		}
		if (a instanceof Comparable && a.getClass().isInstance(b))
		{
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	};

	private RMASort()
	{
	}

	/** Sorts the list in place: comparable items by their order, others by their text. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void quickSort(List list)
	{
		if (list != null)
		{
			list.sort(NATURAL);
		}
	}

	/** Sorts keys ascending and reorders values the same way. */
	@SuppressWarnings("rawtypes")
	public static void quickSort(List keys, List values)
	{
		quickSort(keys, values, true);
	}

	/** Sorts keys (ascending or descending) and reorders values the same way. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void quickSort(List keys, List values, boolean ascending)
	{
		int n = keys.size();
		List<Integer> order = new ArrayList<>(n);
		for (int i = 0; i < n; i++)
		{
			order.add(i);
		}
		Comparator<Integer> cmp = (i, j) -> NATURAL.compare(keys.get(i), keys.get(j));
		order.sort(ascending ? cmp : cmp.reversed());
		List k = new ArrayList(n);
		List v = new ArrayList(n);
		for (int i : order)
		{
			k.add(keys.get(i));
			if (values != null && i < values.size())
			{
				v.add(values.get(i));
			}
		}
		for (int i = 0; i < n; i++)
		{
			keys.set(i, k.get(i));
			if (i < v.size())
			{
				values.set(i, v.get(i));
			}
		}
	}

	/** Sorts int keys (ascending or descending) and reorders the values array the same way. */
	public static void quickSort(int[] keys, Object[] values, boolean ascending)
	{
		List<Integer> k = new ArrayList<>(keys.length);
		List<Object> v = new ArrayList<>(keys.length);
		for (int i = 0; i < keys.length; i++)
		{
			k.add(keys[i]);
			v.add(values != null && i < values.length ? values[i] : null);
		}
		quickSort(k, v, ascending);
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = k.get(i);
			if (values != null && i < values.length)
			{
				values[i] = v.get(i);
			}
		}
	}
}
