// Stand-in for the dashboard's component interfaces: gives the directory of the dashboard's configuration files.
package hec.dashboard.iface;

import java.nio.file.Path;

public interface ConfigDirectoryProvider
{
	Path getConfigurationDirectory();
}
