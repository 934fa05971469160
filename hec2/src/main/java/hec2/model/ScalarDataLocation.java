package hec2.model;

/**
 * A data location that holds one value rather than a series; a known value is kept in the
 * watershed's known scalar file.
 */
public class ScalarDataLocation extends DataLocation
{
	private static final long serialVersionUID = 1L;

	private double _value;

	public ScalarDataLocation() {
	}

	public double getValue() {
		return _value;
	}

	public void setValue(double value) {
		_value = value;
	}
}
