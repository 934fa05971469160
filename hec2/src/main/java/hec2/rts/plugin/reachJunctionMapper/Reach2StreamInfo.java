/*
 * Holds one reach's stream name with its upstream and downstream stations.
 */
package hec2.rts.plugin.reachJunctionMapper;

public class Reach2StreamInfo
{
	public String stream;
	public double upstreamStation;
	public double downstreamStation;
}
