/*
 * Four kinds of forecast precipitation input: manual entry, POINT_QPF, GRID_QPF or UNKNOWN.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum ForecastPrecipType
{
    MANUAL_ENTRY,
    POINT_QPF,
    GRID_QPF,
    UNKNOWN;
}
