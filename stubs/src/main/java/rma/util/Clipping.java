// Stand-in for the host framework's clipping limit of a colour contour.
package rma.util;

import java.awt.Color;

public class Clipping
{
	private double _value;
	private Color _color;

	public Clipping(double value, Color color)
	{
		_value = value;
		_color = color;
	}

	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	public Color getColor()
	{
		return _color;
	}
}
