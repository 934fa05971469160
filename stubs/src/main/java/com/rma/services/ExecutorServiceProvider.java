// Stand-in for the host framework's shared background executor.
package com.rma.services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorServiceProvider
{
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Background worker");
		t.setDaemon(true);
		return t;
	});

	private ExecutorServiceProvider()
	{
	}

	public static ExecutorService getInstance()
	{
		return EXECUTOR;
	}
}
