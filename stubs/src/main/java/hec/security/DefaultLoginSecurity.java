// Stand-in for the host framework's security: remembers the last user profile that logged in.
package hec.security;

public final class DefaultLoginSecurity
{
	private static UserProfile _lastUserProfile;

	private DefaultLoginSecurity()
	{
	}

	public static synchronized void setLastUserProfile(UserProfile profile)
	{
		_lastUserProfile = profile;
	}

	public static synchronized UserProfile getLastUserProfile()
	{
		return _lastUserProfile;
	}
}
