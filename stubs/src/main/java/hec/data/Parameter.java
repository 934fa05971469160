// Stand-in for the host framework's parameter table: parameter ids and names with their units
// in each unit system.
package hec.data;

public class Parameter implements java.io.Serializable {
	public static final int PARAMID_UNDEFINED = 0;
	public static final int PARAMID_PRECIP = 1;
	public static final int PARAMID_TEMP = 2;
	public static final int PARAMID_DEPTH = 3;
	public static final int PARAMID_EVAPRATE = 4;
	public static final int PARAMID_MELTRATE = 5;
	public static final int PARAMID_ATI = 6;
	public static final int PARAMID_COLDRATE = 7;
	public static final int PARAMID_PERCENT = 8;
	public static final int PARAMID_FLOW = 9;
	public static final int PARAMID_ELEV = 10;

	/** Per id: name, English units, SI units. */
	private static final String[][] TABLE = {
		{"Undefined", "", ""},
		{"Precip", "in", "mm"},
		{"Temp", "degF", "degC"},
		{"Depth", "in", "mm"},
		{"Evap Rate", "in/day", "mm/day"},
		{"Melt Rate", "in/degF-d", "mm/degC-d"},
		{"ATI", "degF-d", "degC-d"},
		{"Cold Rate", "in/degF-d", "mm/degC-d"},
		{"Percent", "%", "%"},
		{"Flow", "cfs", "cms"},
		{"Elev", "ft", "m"},
	};

	private final int _id;

	public Parameter(int id) {
		_id = id >= 0 && id < TABLE.length ? id : PARAMID_UNDEFINED;
	}

	/** The parameter whose units (in either system) are the given ones; unknown units throw. */
	public Parameter(String units) {
		Parameter p = getParameterForUnitsString(units);
		if (p == null) {
			throw new DataSetIllegalArgumentException("No parameter has units " + units);
		}
		_id = p._id;
	}

	public static Parameter getParameter(int id) {
		return new Parameter(id);
	}

	/** The first parameter measured in the units, or null. */
	public static Parameter getParameterForUnitsString(String units) {
		String u = Units.getBestMatch(units);
		for (int i = 1; i < TABLE.length && u != null; i++) {
			if (TABLE[i][1].equalsIgnoreCase(u) || TABLE[i][2].equalsIgnoreCase(u)) {
				return new Parameter(i);
			}
		}
		return null;
	}

	/** The units of a parameter in Units.ENGLISH_ID or Units.SI_ID; "" when unknown. */
	public static String getUnitsStringForSystem(int id, int unitSystem) {
		if (id < 0 || id >= TABLE.length) {
			return "";
		}
		return TABLE[id][unitSystem == Units.SI_ID ? 2 : 1];
	}

	public int getParameterId() {
		return _id;
	}

	/** The parameter's name. */
	public String getParameter() {
		return TABLE[_id][0];
	}

	@Override
	public String toString() {
		return getParameter();
	}
}
