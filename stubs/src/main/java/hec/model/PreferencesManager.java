// Stand-in for the host framework's model types: the user's remembered directories, by location key.
package hec.model;

import java.util.prefs.Preferences;

public class PreferencesManager
{
	private static final Preferences PREFS = Preferences.userNodeForPackage(PreferencesManager.class).node("directories");

	/**
	 * The directory remembered for a location (0 the user's own, 1-3 further shared places); the
	 * user's one defaults to the working directory, the others to none (null).
	 */
	public static String getDirectoryForLocation(int location)
	{
		return PREFS.get("location" + location, location == 0 ? System.getProperty("user.dir") : null);
	}

}
