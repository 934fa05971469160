package hec2.plugin;

/**
 * A plug-in whose data locations are linked at compute time through dynamic linkages.
 */
public interface DynamicLinkagePlugin
{
}
