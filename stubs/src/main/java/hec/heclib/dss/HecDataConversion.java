// Stand-in for the host framework's unit system lookup.
package hec.heclib.dss;

import hec.data.Units;

public class HecDataConversion {
	/** Units.SI_ID or Units.ENGLISH_ID for a unit name, 0 when it is not known. */
	public static int getUnitSystem(String units) {
		return Units.getUnitSystemForUnits(units);
	}
}
