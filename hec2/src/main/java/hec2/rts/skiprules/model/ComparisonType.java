package hec2.rts.skiprules.model;

/**
 * What a condition rule tests: a comparison of two values, or whether a model was skipped.
 * The constant's name is what a rule stores.
 */
public enum ComparisonType
{
	COMPARISON,
	MODEL_SKIPPED
}
