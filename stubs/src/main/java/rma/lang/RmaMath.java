// Stand-in for the host framework's maths helpers.
package rma.lang;

public final class RmaMath
{
	private RmaMath()
	{
	}

	/** True when the two values differ by no more than the tolerance. */
	public static boolean equals(double a, double b, double tolerance)
	{
		return Math.abs(a - b) <= tolerance;
	}
}
