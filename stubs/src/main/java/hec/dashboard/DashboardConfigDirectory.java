// Stand-in for the external dashboard program's configuration directory service: the folder the
// launch names in the "dashboard.config.dir" setting (the open watershed's dashboard folder).
package hec.dashboard;

import java.nio.file.Path;
import java.nio.file.Paths;

import hec.dashboard.iface.ConfigDirectoryProvider;

public class DashboardConfigDirectory implements ConfigDirectoryProvider
{
	@Override
	public Path getConfigurationDirectory()
	{
		String dir = System.getProperty("dashboard.config.dir");
		return dir == null ? null : Paths.get(dir);
	}
}
