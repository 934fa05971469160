// Stand-in for the host framework's deferred project opener: opens the project at a path in the
// main window, then runs the given task and returns its result.
package com.rma.event.futures;

import com.rma.client.Browser;

import java.util.concurrent.Callable;

public class ProjectOpener<T> implements Callable<T>
{
	private final String _path;
	private final Callable<T> _then;

	public ProjectOpener(String path, Callable<T> then)
	{
		_path = path;
		_then = then;
	}

	@Override
	public T call() throws Exception
	{
		if (Browser.getBrowserFrame() != null && !Browser.getBrowserFrame().projectOpen(_path))
		{
			return null;
		}
		return _then == null ? null : _then.call();
	}
}
