package hec2.model;

/**
 * The kind of record a data location holds.
 */
public enum DataLocationType
{
	TIME_SERIES, PAIRED_DATA, GRID
}
