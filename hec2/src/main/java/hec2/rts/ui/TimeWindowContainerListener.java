package hec2.rts.ui;

import java.util.EventListener;

/**
 * Told when the time window of a {@link TimeWindowContainer} (a time window panel) changes.
 */
public interface TimeWindowContainerListener extends EventListener
{
	void timeWindowChanged(TimeWindowContainer source);
}
