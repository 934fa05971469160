// Stand-in for the host framework's constants for undefined values.
package rma.util;

public final class RMAConst
{
	/** The value that marks an undefined double or float. */
	public static final double UNDEF_DOUBLE = -3.4028234663852886E38;
	public static final float UNDEF_FLOAT = -Float.MAX_VALUE;
	/** The value that marks an undefined int. */
	public static final int UNDEF_INT = Integer.MIN_VALUE;

	private RMAConst()
	{
	}

	public static boolean isUndefinedValue(double value)
	{
		return Double.isNaN(value) || value <= UNDEF_DOUBLE;
	}

	public static boolean isUndefinedValue(float value)
	{
		return Float.isNaN(value) || value <= UNDEF_FLOAT;
	}

	public static boolean isUndefinedValue(int value)
	{
		return value == UNDEF_INT;
	}

	public static boolean isValidValue(double value)
	{
		return !isUndefinedValue(value) && !Double.isInfinite(value);
	}

	public static boolean isValidValue(float value)
	{
		return !isUndefinedValue(value) && !Float.isInfinite(value);
	}

	public static boolean isValidValue(int value)
	{
		return !isUndefinedValue(value);
	}
}
