/*
 * Four kinds of forecast temperature input: manual entry, POINT_TS, gridded or UNKNOWN.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum ForecastTemperatureType
{
	MANUAL_ENTRY,
	POINT_TS,
	GRIDDED,
	UNKNOWN;
}
