// Stand-in for the host framework's colour contour: a value range mapped onto a colour ramp, with
// clipping limits at both ends.
package rma.util;

import java.awt.Color;

public class ColorContour
{
	private double _minValue;
	private double _maxValue;
	private final Color[] _colors;
	private final Clipping _minClipping;
	private final Clipping _maxClipping;

	public ColorContour()
	{
		this(0, 1, Color.BLUE, Color.RED);
	}

	protected ColorContour(double min, double max, Color... colors)
	{
		_minValue = min;
		_maxValue = max;
		_colors = colors;
		_minClipping = new Clipping(min, null);
		_maxClipping = new Clipping(max, null);
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMinValue(double v)
	{
		_minValue = v;
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	public void setMaxValue(double v)
	{
		_maxValue = v;
	}

	public Clipping getMinClipping()
	{
		return _minClipping;
	}

	public Clipping getMaxClipping()
	{
		return _maxClipping;
	}

	/** The colour of a value: interpolated along the ramp between the min and max values. */
	public Color getColor(double value)
	{
		if (_colors.length == 1 || _maxValue <= _minValue)
		{
			return _colors[0];
		}
		double f = Math.max(0, Math.min(1, (value - _minValue) / (_maxValue - _minValue)));
		double pos = f * (_colors.length - 1);
		int i = Math.min((int) pos, _colors.length - 2);
		double t = pos - i;
		Color a = _colors[i];
		Color b = _colors[i + 1];
		return new Color((int) Math.round(a.getRed() + t * (b.getRed() - a.getRed())),
			(int) Math.round(a.getGreen() + t * (b.getGreen() - a.getGreen())),
			(int) Math.round(a.getBlue() + t * (b.getBlue() - a.getBlue())));
	}
}
