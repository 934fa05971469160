/*
 * An immutable point: both coordinates are final, so the copy constructor and clone give equal,
 * independent values.
 */
package hec2.model;

import java.io.Serializable;

/**
 * A geographic point (easting and northing) of a data location.
 */
public class GeoLocation implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private final double _x;
	private final double _y;

	public GeoLocation(double x, double y) {
		_x = x;
		_y = y;
	}

	public GeoLocation(GeoLocation other) {
		this(other._x, other._y);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		// Prints x, then y; for example, x 12.5 and y 3.0 give "12.5, 3.0".
		return _x + ", " + _y;
	}
}
