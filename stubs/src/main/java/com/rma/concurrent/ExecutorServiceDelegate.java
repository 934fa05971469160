// Stand-in for the host framework's shared executor service: daemon worker threads behind the
// ExecutorService interface.
package com.rma.concurrent;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorServiceDelegate extends AbstractExecutorService
{
	private final ExecutorService _delegate;

	public ExecutorServiceDelegate(String name)
	{
		AtomicInteger count = new AtomicInteger();
		_delegate = Executors.newCachedThreadPool(r ->
		{
			Thread t = new Thread(r, name + "-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
	}

	@Override
	public void execute(Runnable command)
	{
		_delegate.execute(command);
	}

	@Override
	public void shutdown()
	{
		_delegate.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow()
	{
		return _delegate.shutdownNow();
	}

	@Override
	public boolean isShutdown()
	{
		return _delegate.isShutdown();
	}

	@Override
	public boolean isTerminated()
	{
		return _delegate.isTerminated();
	}

	@Override
	public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException
	{
		return _delegate.awaitTermination(timeout, unit);
	}
}
