// Stand-in for the COM bridge's SafeArray: a one-dimensional array of strings, integers or doubles
// that the river model's controller fills through out parameters.
package com.inzoom.comjni;

import java.util.ArrayList;
import java.util.List;

public class SafeArray
{
	/** COM variant type codes the callers use. */
	public static final short VT_I4 = 3, VT_R8 = 5, VT_BSTR = 8, VT_VARIANT = 12;

	private final short _type;
	private final List<Object> _values = new ArrayList<>();

	public SafeArray(short type, int size) throws ComJniException
	{
		if (size < 0)
		{
			throw new ComJniException("negative SafeArray size " + size);
		}
		_type = type;
		for (int i = 0; i < size; i++)
		{
			_values.add(null);
		}
	}

	/** Replaces the contents with the given values (used by the controller to fill an out parameter). */
	public void setValues(List<?> values)
	{
		_values.clear();
		_values.addAll(values);
	}

	public short getType()
	{
		return _type;
	}

	public int getSize()
	{
		return _values.size();
	}

	private Object get(int i) throws ComJniException
	{
		if (i < 0 || i >= _values.size())
		{
			throw new ComJniException("SafeArray index " + i + " out of range 0.." + (_values.size() - 1));
		}
		return _values.get(i);
	}

	public String getString(int i) throws ComJniException
	{
		Object v = get(i);
		return v == null ? "" : v.toString();
	}

	public int getInt(int i) throws ComJniException
	{
		Object v = get(i);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public double getDouble(int i) throws ComJniException
	{
		Object v = get(i);
		return v instanceof Number ? ((Number) v).doubleValue() : 0.;
	}
}
