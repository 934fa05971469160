package hec2.rts.plugin.reachJunctionMapper;

/**
 *
 * @define -- Junction to Stream info holder, this class is contained in a map where the key is the junction name
 *
 */

public class Junction2StreamInfo
{
    /**
     * Negative infinity when the entry was loaded without a StreamStation attribute.
     */
    public double streamStation;
    public String streamName;
}
