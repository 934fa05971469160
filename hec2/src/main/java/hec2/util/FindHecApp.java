package hec2.util;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Finds the installs of an application. The application folders are looked for in the
 * directories that the system property hec.apps.path lists (separated as a class path is); each
 * folder whose name starts with the application's name is one install, kept under the folder's
 * name.
 */
public class FindHecApp
{
	private final String _appName;
	private final Map<String, RegistryInfo> _appMap = new TreeMap<>();

	public FindHecApp(String appName) {
		_appName = appName;
	}

	/** Looks for the installs again. */
	public void findInfo() {
		_appMap.clear();
		String path = System.getProperty("hec.apps.path");
		if (path == null) {
			return;
		}
		for (String dir : path.split(File.pathSeparator)) {
			File[] folders = new File(dir).listFiles(File::isDirectory);
			if (folders == null) {
				continue;
			}
			for (File folder : folders) {
				if (folder.getName().toLowerCase().startsWith(_appName.toLowerCase())) {
					_appMap.put(folder.getName(), new RegistryInfo(folder.getAbsolutePath()));
				}
			}
		}
	}

	/** The installs found, by folder name. */
	public Map<String, RegistryInfo> getAppMap() {
		return _appMap;
	}
}
