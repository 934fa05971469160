package hec2.plugin;

/**
 * A plug-in whose outside program is installed in a folder the user may name.
 */
public interface InstallablePlugin
{
	String getName();

	/** The folder the plug-in's program is installed in, null when not known. */
	String getInstallLocation();

	void setInstallLocation(String location);
}
