// Stand-in for the host framework's provider of the shared executor service.
package com.rma.concurrent;

public final class ExecutorServiceProvider
{
	private static ExecutorServiceDelegate _instance;

	private ExecutorServiceProvider()
	{
	}

	public static synchronized ExecutorServiceDelegate getInstance()
	{
		if (_instance == null)
		{
			_instance = new ExecutorServiceDelegate("shared-executor");
		}
		return _instance;
	}
}
