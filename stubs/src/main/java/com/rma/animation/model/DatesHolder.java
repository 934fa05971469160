// Stand-in for the host framework's source of the dates an animation steps through.
package com.rma.animation.model;

import hec.heclib.util.HecTime;

public interface DatesHolder
{
	HecTime getStartDate();

	HecTime getEndDate();

	/** Step length, in minutes. */
	int getTimeIncrement();

	/** Multiplier of the step length. */
	int getIncrementMultiplier();
}
