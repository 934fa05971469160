// Stand-in for the host framework's time windows of a data set, by name.
package hec.data;

import hec.heclib.util.HecTime;
import java.util.LinkedHashMap;

public class TimeWindowMap extends LinkedHashMap<String, HecTime[]> {
}
