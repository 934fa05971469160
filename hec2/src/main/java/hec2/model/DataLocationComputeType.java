package hec2.model;

/**
 * How a data location's value is made: computed by its model, or known ahead and given.
 */
public enum DataLocationComputeType
{
	Computed, Known
}
