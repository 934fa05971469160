// Stand-in for the host framework's data type constants of time series records.
package hec.heclib.dss;

public enum DssDataType {
	INST_VAL("INST-VAL", 0),
	INST_CUM("INST-CUM", 1),
	PER_AVER("PER-AVER", 2),
	PER_CUM("PER-CUM", 3),
	PER_MAX("PER-MAX", 4),
	PER_MIN("PER-MIN", 5);

	private final String _name;
	private final int _value;

	DssDataType(String name, int value) {
		_name = name;
		_value = value;
	}

	public int value() {
		return _value;
	}

	/** The type for a name such as "PER-CUM", or null. */
	public static DssDataType fromString(String name) {
		for (DssDataType t : values()) {
			if (t._name.equalsIgnoreCase(name == null ? "" : name.trim())) {
				return t;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return _name;
	}
}
