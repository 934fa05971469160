// Stand-in for the host framework's application-wide configuration switches (name/value pairs
// the application sets at start and its parts read).
package com.rma.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientConfig
{
	private static final Map<String, String> _values = new ConcurrentHashMap<>();

	private ClientConfig()
	{
	}

	public static void putString(String key, String value)
	{
		if (value == null)
		{
			_values.remove(key);
		}
		else
		{
			_values.put(key, value);
		}
	}

	public static String getString(String key, String defaultValue)
	{
		return _values.getOrDefault(key, System.getProperty(key, defaultValue));
	}

	public static void putBoolean(String key, boolean value)
	{
		_values.put(key, Boolean.toString(value));
	}

	/** The switch's value (a system property of that name counts too); false when unset. */
	public static boolean getBoolean(String key)
	{
		return Boolean.parseBoolean(getString(key, "false"));
	}
}
