// Stand-in for the host framework's compute progress dispatcher: hands each compute message and
// position on to its listeners and tells completion listeners when the compute ends.
package com.rma.model;

import java.util.ArrayList;
import java.util.List;

public class ComputeProgressHandler implements ComputeProgress, Runnable
{
	private final List<ComputeProgressListener> _listeners = new ArrayList<>();
	private final List<ComputeCompleteListener> _completeListeners = new ArrayList<>();
	private String _dssFilename;

	public ComputeProgressHandler()
	{
	}

	/** Runs the compute; subclasses do the work. */
	public boolean compute()
	{
		return false;
	}

	public boolean isComputable()
	{
		return true;
	}

	@Override
	public void run()
	{
		compute();
	}

	public String getFPart()
	{
		return null;
	}

	public void setDssFilename(String filename)
	{
		_dssFilename = filename;
	}

	public String getDssFilename()
	{
		return _dssFilename;
	}

	public synchronized void addComputeListener(ComputeProgressListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	public synchronized void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_listeners.remove(listener);
	}

	public synchronized List<ComputeProgressListener> getListeners()
	{
		return new ArrayList<>(_listeners);
	}

	/** Drops every progress and completion listener. */
	public synchronized void clear()
	{
		_listeners.clear();
		_completeListeners.clear();
	}

	public synchronized void addComputeCompleteListener(ComputeCompleteListener listener)
	{
		if (listener != null && !_completeListeners.contains(listener))
		{
			_completeListeners.add(listener);
		}
	}

	public synchronized void removeComputeCompleteListener(ComputeCompleteListener listener)
	{
		_completeListeners.remove(listener);
	}

	@Override
	public void addComputeMessage(String message)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.addMessage(message);
		}
	}

	public void addComputeWarningMessage(String message)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.addWarningMessage(message);
		}
	}

	public void addComputeErrorMessage(String message)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.addErrorMessage(message);
		}
	}

	public void addComputeLogMessage(String message)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.addLogMessage(message);
		}
	}

	public void addComputeImage(String pathname)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.addImage(pathname);
		}
	}

	public void setComputeStatusMessage(String message)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.setStatusMessage(message);
		}
	}

	@Override
	public void setComputeProgress(int position)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.setComputePosition(position);
		}
	}

	public void setModelProgress(int position)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.setModelPosition(position);
		}
	}

	@Override
	public void computeComplete(boolean success)
	{
		for (ComputeProgressListener l : getListeners())
		{
			l.computeComplete(success);
		}
		List<ComputeCompleteListener> done;
		synchronized (this)
		{
			done = new ArrayList<>(_completeListeners);
		}
		for (ComputeCompleteListener l : done)
		{
			l.computeComplete(success);
		}
	}
}
