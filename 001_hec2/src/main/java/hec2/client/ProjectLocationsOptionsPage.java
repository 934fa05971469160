package hec2.client;

/**
 * Options of the watershed locations. It holds the directory a new watershed location is
 * offered in, which the application sets at its start.
 */
public class ProjectLocationsOptionsPage
{
	private static String _defaultDirectoryLocation;

	public static void setDefaultDirectoryLocation(String directory) {
		_defaultDirectoryLocation = directory;
	}

	public static String getDefaultDirectoryLocation() {
		return _defaultDirectoryLocation;
	}
}
