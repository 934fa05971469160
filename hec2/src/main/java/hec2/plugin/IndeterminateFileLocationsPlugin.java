package hec2.plugin;

/**
 * A plug-in whose data file locations are not known until the user names them.
 */
public interface IndeterminateFileLocationsPlugin
{
}
