// Stand-in for the host framework's security: the profile of a logged-in user, as the login server
// hands it back.
package hec.security;

import java.io.Serializable;
import java.util.Date;

public class UserProfile implements Serializable
{
	private final String _userId;
	private final String _userName;
	private final String _password;
	private final String _key;
	private final Date _lastLoginTime;

	public UserProfile(String userId, String userName, String password, String key, Date lastLoginTime)
	{
		_userId = userId;
		_userName = userName;
		_password = password;
		_key = key;
		_lastLoginTime = lastLoginTime;
	}

	public String getUserId()
	{
		return _userId;
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getPassword()
	{
		return _password;
	}

	/** The session key the login server gave this login. */
	public String getKey()
	{
		return _key;
	}

	/** When the user logged in before this login (null the first time). */
	public Date getLastLoginTime()
	{
		return _lastLoginTime;
	}
}
