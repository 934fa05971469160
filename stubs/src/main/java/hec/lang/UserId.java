// Stand-in for the host framework's current user id: the logged-in user, else the system user.
package hec.lang;

public final class UserId
{
	private static String userId;
	private static Object key;
	private static String loginServerUrl;

	private UserId()
	{
	}

	public static synchronized String getUserId()
	{
		if (userId == null)
		{
			buildUserId(false);
		}
		return userId;
	}

	/** Sets the id from the system user name (always when force is true, else only when unset). */
	public static synchronized void buildUserId(boolean force)
	{
		if (force || userId == null)
		{
			userId = System.getProperty("user.name", "user");
		}
	}

	public static synchronized void setUserId(String id, Object userKey)
	{
		userId = id;
		key = userKey;
	}

	public static synchronized void setUserId(String id, Object userKey, String serverUrl)
	{
		setUserId(id, userKey);
		loginServerUrl = serverUrl;
	}

	public static synchronized Object getKey()
	{
		return key;
	}

	public static synchronized String getLoginServerUrl()
	{
		return loginServerUrl;
	}
}
