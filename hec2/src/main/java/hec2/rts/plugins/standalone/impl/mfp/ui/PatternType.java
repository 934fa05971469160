/*
 * Package-private enum of three pattern choices, visible only within this package.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

enum PatternType
{
	ONE_HOUR,
	SIX_HOUR,
	TWENTY_FOUR_HOUR
}
