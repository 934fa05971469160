package hec2.rts.model;

/**
 * What happened to a forecast: opened or closed in the forecast tab, its runs updated, or its
 * runs updated while it computes.
 */
public enum ForecastEventType
{
	Opened, Closed, RunsUpdated, ComputeRuns
}
