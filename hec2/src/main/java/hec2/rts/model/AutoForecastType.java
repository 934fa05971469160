package hec2.rts.model;

/**
 * How an automatic forecast runs: once, or again at each recurrence.
 */
public enum AutoForecastType
{
	Single, Recurring
}
