package hec2.plugin.timewindow.filter;

/**
 * The kinds of time filter: leave the time, set it, move it, or override part of it.
 */
public enum TimeFilterEnum
{
	NoOp, Absolute, Relative, PartialOverride
}
