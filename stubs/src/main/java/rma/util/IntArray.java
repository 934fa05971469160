// Stand-in for the host framework's growable array of ints.
package rma.util;

import java.util.Arrays;

public class IntArray
{
	private int[] _values;
	private int _size;

	public IntArray()
	{
		this(10);
	}

	public IntArray(int capacity)
	{
		_values = new int[Math.max(capacity, 1)];
	}

	public void add(int value)
	{
		if (_size == _values.length)
		{
			_values = Arrays.copyOf(_values, _size * 2);
		}
		_values[_size++] = value;
	}

	public int get(int i)
	{
		return _values[i];
	}

	public boolean contains(int value)
	{
		for (int i = 0; i < _size; i++)
		{
			if (_values[i] == value)
			{
				return true;
			}
		}
		return false;
	}

	public int size()
	{
		return _size;
	}

	public int[] toArray()
	{
		return Arrays.copyOf(_values, _size);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _size; i++)
		{
			sb.append(i == 0 ? "" : ", ").append(_values[i]);
		}
		return sb.toString();
	}
}
