// Stand-in for the host framework's units table: unit names and aliases, the unit system each
// belongs to (ENGLISH_ID or SI_ID) and conversion between units of one kind.
package hec.data;

import java.util.ArrayList;
import java.util.List;

public class Units {
	public static final int UNDEFINED_ID = 0;
	public static final int ENGLISH_ID = 1;
	public static final int SI_ID = 2;
	public static final int English = ENGLISH_ID;
	public static final int SI = SI_ID;

	/** name, kind, system, factor to the kind's base unit, offset, aliases... */
	private static final Object[][] TABLE = {
		{"mm", "length", SI_ID, 0.001, 0.0, "millimeters", "millimeter", "millimetres"},
		{"cm", "length", SI_ID, 0.01, 0.0, "centimeters"},
		{"m", "length", SI_ID, 1.0, 0.0, "meters", "meter", "metres"},
		{"km", "length", SI_ID, 1000.0, 0.0, "kilometers"},
		{"in", "length", ENGLISH_ID, 0.0254, 0.0, "inches", "inch", "\""},
		{"ft", "length", ENGLISH_ID, 0.3048, 0.0, "feet", "foot", "'"},
		{"mi", "length", ENGLISH_ID, 1609.344, 0.0, "miles", "mile"},
		{"degC", "temperature", SI_ID, 1.0, 0.0, "C", "deg C", "celsius", "deg-C"},
		{"degF", "temperature", ENGLISH_ID, 5.0 / 9.0, -32.0 * 5.0 / 9.0, "F", "deg F", "fahrenheit", "deg-F"},
		{"degC-d", "degree-days", SI_ID, 1.0, 0.0, "degc-day"},
		{"degF-d", "degree-days", ENGLISH_ID, 5.0 / 9.0, 0.0, "degf-day"},
		{"mm/degC-d", "melt-rate", SI_ID, 0.001, 0.0, "mm/degc-day"},
		{"in/degF-d", "melt-rate", ENGLISH_ID, 0.0254 * 1.8, 0.0, "in/degf-day"},
		{"mm/hr", "rate", SI_ID, 0.001 / 3600, 0.0, "mm/hour"},
		{"in/hr", "rate", ENGLISH_ID, 0.0254 / 3600, 0.0, "in/hour", "inches/hour"},
		{"mm/day", "rate", SI_ID, 0.001 / 86400, 0.0, "mm/d"},
		{"in/day", "rate", ENGLISH_ID, 0.0254 / 86400, 0.0, "in/d", "inches/day"},
		{"cms", "flow", SI_ID, 1.0, 0.0, "m3/s", "m3/sec", "cumecs"},
		{"cfs", "flow", ENGLISH_ID, 0.028316846592, 0.0, "ft3/s", "ft3/sec"},
		{"kcfs", "flow", ENGLISH_ID, 28.316846592, 0.0, "1000 cfs"},
		{"m3", "volume", SI_ID, 1.0, 0.0, "cubic meters"},
		{"1000 m3", "volume", SI_ID, 1000.0, 0.0, "1000m3"},
		{"ac-ft", "volume", ENGLISH_ID, 1233.48183754752, 0.0, "acre-ft", "acre-feet"},
		{"km2", "area", SI_ID, 1.0e6, 0.0, "sq km"},
		{"mi2", "area", ENGLISH_ID, 2589988.110336, 0.0, "sq mi"},
		{"m/s", "speed", SI_ID, 1.0, 0.0, "mps"},
		{"mph", "speed", ENGLISH_ID, 0.44704, 0.0, "mi/hr"},
		{"%", "percent", UNDEFINED_ID, 1.0, 0.0, "percent"},
	};

	private Units() {
	}

	private static Object[] find(String units) {
		if (units == null) {
			return null;
		}
		String u = units.trim();
		for (Object[] row : TABLE) {
			for (int i = 0; i < row.length; i++) {
				if ((i == 0 || i > 4) && ((String) row[i]).equalsIgnoreCase(u)) {
					return row;
				}
			}
		}
		return null;
	}

	/** The unit's name as the table writes it, or the text itself when unknown. */
	public static String getBestMatch(String units) {
		Object[] row = find(units);
		return row == null ? units : (String) row[0];
	}

	public static String getUnitsForAlias(String alias) {
		return getBestMatch(alias);
	}

	/** The other names of a unit; empty when unknown. */
	public static String[] getAliasesForUnits(String units) {
		Object[] row = find(units);
		List<String> names = new ArrayList<>();
		for (int i = 0; row != null && i < row.length; i++) {
			if ((i == 0 || i > 4) && !((String) row[i]).equalsIgnoreCase(units.trim())) {
				names.add((String) row[i]);
			}
		}
		return names.toArray(new String[0]);
	}

	/** ENGLISH_ID or SI_ID; UNDEFINED_ID when unknown or shared by both. */
	public static int getUnitSystemForUnits(String units) {
		Object[] row = find(units);
		return row == null ? UNDEFINED_ID : (Integer) row[2];
	}

	private static Object[][] pair(String from, String to) throws UnitsConversionException {
		Object[] a = find(from);
		Object[] b = find(to);
		if (a == null || b == null || !a[1].equals(b[1])) {
			throw new UnitsConversionException("Cannot convert " + from + " to " + to);
		}
		return new Object[][] {a, b};
	}

	/** The factor f with value-in-to = value-in-from * f (offsets aside). */
	public static double getScalarFactor(String from, String to) throws UnitsConversionException {
		Object[][] p = pair(from, to);
		return (Double) p[0][3] / (Double) p[1][3];
	}

	public static double convertUnits(double value, String from, String to) throws UnitsConversionException {
		if (from != null && from.trim().equalsIgnoreCase(to == null ? "" : to.trim())) {
			return value;
		}
		Object[][] p = pair(from, to);
		double base = value * (Double) p[0][3] + (Double) p[0][4];
		return (base - (Double) p[1][4]) / (Double) p[1][3];
	}

	/** Converts a value of a parameter from one unit system to another. */
	public static double convertUnits(double value, int paramId, int fromSystem, int toSystem)
		throws UnitsConversionException {
		if (fromSystem == toSystem) {
			return value;
		}
		return convertUnits(value, Parameter.getUnitsStringForSystem(paramId, fromSystem),
			Parameter.getUnitsStringForSystem(paramId, toSystem));
	}

	/** A new value converted from one unit to another, with the unit system of the new unit. */
	public static ParamDouble convertUnits(ParamDouble value, String from, String to) throws UnitsConversionException {
		double v = convertUnits(value.getValue(), from, to);
		int system = getUnitSystemForUnits(to);
		ParamDouble pd = new ParamDouble(v, value.getParameterId(),
			system == UNDEFINED_ID ? value.getUnitSystem() : system, value.getPrecision());
		return pd;
	}

}
