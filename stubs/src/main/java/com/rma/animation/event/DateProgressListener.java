// Stand-in for the host framework's listener told when an animation's current date changes.
package com.rma.animation.event;

import hec.heclib.util.HecTime;

public interface DateProgressListener
{
	/** The animation moved to the date, the index-th step. */
	void dateChanged(HecTime date, int index);

	/** The animation window closed. */
	void selectorWindowClosed();
}
