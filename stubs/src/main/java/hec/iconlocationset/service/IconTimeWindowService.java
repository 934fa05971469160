// Stand-in for the host framework's service that gives the time window of the icons' data.
package hec.iconlocationset.service;

import hec.iconlocationset.TimeWindowProvider;

/** Gives the time window the icons' data is read for. */
public interface IconTimeWindowService {
    TimeWindowProvider getTimeWindowProvider();
}
