/*
 * Sorts condensed DSS references by the F part of each one's first pathname, compared as integers.
 */
package hec2.rts.util.sync;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;

import java.util.Comparator;

import rma.util.RMAIO;

public class FPartComparator implements Comparator<CondensedReference>
{

	@Override
	public int compare(CondensedReference refA, CondensedReference refB)
	{
		pathname.setPathname(refA.getFirstPathname());
		String fA = pathname.getFPart();
		pathname.setPathname(refB.getFirstPathname());
		String fB = pathname.getFPart();

		// An F part that does not parse becomes -1, so "ABC" sorts before "7" (-1 < 7) and two
		// such parts compare equal.
		int numA = RMAIO.parseInt(fA, -1);
		int numB = RMAIO.parseInt(fB, -1);

		if (numA < numB)
			return -1;

		if (numA > numB)
			return 1;

		return 0;
	}

	/**
	 * Scratch parser that each compare call overwrites twice.
	 */
	private DSSPathname pathname = new DSSPathname();
}
