// Stand-in for the host framework's configuration switches: reads the switches the application
// sets (and system properties of the same name).
package com.rma.client;

public class ConfigurationManager
{
	private ConfigurationManager()
	{
	}

	public static boolean getBoolean(String key)
	{
		return ClientConfig.getBoolean(key);
	}
}
