// Stand-in for the host framework's computable manager: an XML manager that computes and reports
// its progress to compute listeners.
package com.rma.model;

/**
 * compute does nothing and returns false, cancelling is refused, and one model is counted.
 * Messages and progress go through this instance's ComputeProgressHandler to its listeners.
 */
public abstract class AbstractComputableManager extends AbstractXMLManager implements Computable
{
	private final transient ComputeProgressHandler _progress = new ComputeProgressHandler();

	protected AbstractComputableManager()
	{
	}

	protected AbstractComputableManager(String name)
	{
		setName(name);
	}

	@Override
	public boolean compute()
	{
		return false;
	}

	@Override
	public boolean isComputable()
	{
		return true;
	}

	@Override
	public boolean needToCompute()
	{
		return true;
	}

	@Override
	public boolean cancelCompute()
	{
		return false;
	}

	@Override
	public int getModelCount()
	{
		return 1;
	}

	@Override
	public String getLogFile()
	{
		return null;
	}

	@Override
	public void addComputeListener(ComputeProgressListener listener)
	{
		_progress.addComputeListener(listener);
	}

	@Override
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_progress.removeComputeProgressListener(listener);
	}

	public void addComputeMessage(String message)
	{
		_progress.addComputeMessage(message);
	}

	public void addComputeErrorMessage(String message)
	{
		_progress.addComputeErrorMessage(message);
	}

	public void addComputeLogMessage(String message)
	{
		_progress.addComputeLogMessage(message);
	}

	public void setModelProgress(int position)
	{
		_progress.setModelProgress(position);
	}
}
