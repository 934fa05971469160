// Stand-in for the host framework's value of a parameter in a unit system, with a display
// precision.
package hec.data;

public class ParamDouble implements java.io.Serializable, Comparable<ParamDouble> {
	private double _value;
	private int _parameterId;
	private int _unitSystem;
	private int _precision = -1;

	public ParamDouble() {
		this(-Float.MAX_VALUE, Parameter.PARAMID_UNDEFINED, Units.UNDEFINED_ID);
	}

	public ParamDouble(double value, int parameterId) {
		this(value, parameterId, Units.UNDEFINED_ID);
	}

	public ParamDouble(double value, int parameterId, int unitSystem) {
		_value = value;
		_parameterId = parameterId;
		_unitSystem = unitSystem;
	}

	public ParamDouble(double value, int parameterId, int unitSystem, int precision) {
		this(value, parameterId, unitSystem);
		_precision = precision;
	}

	public double getValue() {
		return _value;
	}

	public void setValue(double value) {
		_value = value;
	}

	public double doubleValue() {
		return getValue();
	}

	public int getParameterId() {
		return _parameterId;
	}

	public void setParameterId(int id) {
		_parameterId = id;
	}

	public int getUnitSystem() {
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem) {
		_unitSystem = unitSystem;
	}

	/** Decimal places shown; -1 for as many as needed. */
	public int getPrecision() {
		return _precision;
	}

	public void setPrecision(int precision) {
		_precision = precision;
	}

	/** The value in another unit system (this one is unchanged); the value itself when it can't be converted. */
	public double convertToUnitSystem(int unitSystem) {
		try {
			return Units.convertUnits(getValue(), _parameterId, _unitSystem, unitSystem);
		} catch (UnitsConversionException e) {
			return getValue();
		}
	}

	@Override
	public int compareTo(ParamDouble o) {
		return Double.compare(getValue(), o.getValue());
	}

	@Override
	public String toString() {
		double v = getValue();
		if (!rma.util.RMAConst.isValidValue(v)) {
			return "";
		}
		return _precision >= 0 ? String.format("%." + _precision + "f", v) : String.valueOf(v);
	}
}
