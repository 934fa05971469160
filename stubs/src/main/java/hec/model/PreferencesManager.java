// Stand-in for the host framework's model types: the user's remembered directories, by location key.
package hec.model;

import java.util.prefs.Preferences;

public class PreferencesManager
{
	private static final Preferences PREFS = Preferences.userNodeForPackage(PreferencesManager.class).node("directories");

	public static String getDirectoryForLocation(String location)
	{
		return PREFS.get(location, System.getProperty("user.dir"));
	}

}
