// Stand-in for the host framework's growable array of doubles.
package rma.util;

import java.util.Arrays;

public class DoubleArray
{
	private double[] _values;
	private int _size;

	public DoubleArray()
	{
		this(10);
	}

	public DoubleArray(int capacity)
	{
		_values = new double[Math.max(capacity, 1)];
	}

	public void add(double value)
	{
		if (_size == _values.length)
		{
			_values = Arrays.copyOf(_values, _size * 2);
		}
		_values[_size++] = value;
	}

	public double get(int i)
	{
		return _values[i];
	}

	public int size()
	{
		return _size;
	}

	public double[] toArray()
	{
		return Arrays.copyOf(_values, _size);
	}
}
