package hec2.util;

/**
 * What is known of one installed application: where it is installed.
 */
public class RegistryInfo
{
	private final String _appLocation;

	public RegistryInfo(String appLocation) {
		_appLocation = appLocation;
	}

	public String getAppLocation() {
		return _appLocation;
	}
}
