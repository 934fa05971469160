package hec2.plugin.timewindow.ui;

/**
 * The signs a relative time filter's parts may take.
 */
public enum RelativeFilterPanel$Constraint
{
	NEGATIVE_ONLY, POSITIVE_ONLY, NO_CONSTRAINT
}
