/*
 * Declares what a holder of a data time window offers: registering and removing listeners, reading
 * its TimeWindow2 and firing a data-changed notice.
 */
package hec2.rts.ui;

import hec2.rts.model.TimeWindow2;

public interface TimeWindowContainer {
    //----------------------------------------------------------------------------
    // TimeWindow Methods
    //----------------------------------------------------------------------------
    public void addTimeWindowContainerListener( TimeWindowContainerListener l );
    public void removeTimeWindowContainerListener( TimeWindowContainerListener l );
    public TimeWindow2 getDataTimeWindow();
    public void fireTimeWindowDataChanged();
}
