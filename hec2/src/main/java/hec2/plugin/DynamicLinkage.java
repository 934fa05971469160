package hec2.plugin;

/**
 * A link resolved at compute time: it rewrites a record path part (such as the F part) of a
 * linked location for the run that computes.
 */
public interface DynamicLinkage
{
	/** @return the path part to use, or null when this linkage does not apply to it */
	String fixPathPart(String pathPart);
}
