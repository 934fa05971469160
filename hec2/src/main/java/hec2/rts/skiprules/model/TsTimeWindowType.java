/*
 * Choices for a time series time window, each with a display label returned by toString and
 * getDisplay, while getEnumName keeps the constant name.
 */
package hec2.rts.skiprules.model;

/**
 * <b>TsTimeWindowType</b> list of time window values.
 */
public enum TsTimeWindowType
{
	DSS("Dss Record"),
	MODEL("Model's Compute Window"),
	SPECIFIED("Specified");
	
	private final String _displayName;

	TsTimeWindowType(String displayName)
	{
		_displayName = displayName;
	}
	
	public String toString()
	{
		return _displayName;
	}
	
	public String getDisplay()
	{
		return _displayName;
	}

	public String getEnumName()
	{
		// Enum's own toString returns the constant name, so MODEL gives "MODEL" here, while
		// toString gives "Model's Compute Window".
		return super.toString();
	}

}
