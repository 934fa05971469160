package hec2.rts.model;

/**
 * The tabs that have their own script buttons; each keeps its own list of scripts in the
 * watershed, saved under the constant's name.
 */
public enum WatershedScripts
{
	DATA_ACQ, DATA_VIS, FORECAST
}
