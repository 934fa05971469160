/*
 * Passes the end of a data exchange run to its DataExchangeRunner: every start, progress,
 * switching and stay-on-top call is ignored, and only finish has an effect.
 */
package hec2.rts.editors.extract;

import hec.ui.ProgressListener;
import hec.ui.ProgressListener.MessageType;

class DataExchangeRunnerProgressListener2 implements ProgressListener
{
	/**
	 * Runner whose finished flag finish sets; fixed at construction.
	 */
	final DataExchangeRunner runner;

	DataExchangeRunnerProgressListener2(DataExchangeRunner runner)
	{
		this.runner = runner;
	}

	public void start()
	{
	}

	@Override
	public void start(int total)
	{
	}

	public void switchToIndeterminate()
	{
	}

	@Override
	public void setStayOnTop(boolean onTop)
	{
	}

	public void switchToDeterminate(int total)
	{
	}

	@Override
	public void finish()
	{
		// Sets the runner's finished flag through its static setter, the only state this listener
		// changes.
		DataExchangeRunner.setFinished(this.runner, true);
	}

	@Override
	public void progress(int value)
	{
	}

	@Override
	public void progress(String message)
	{
	}

	@Override
	public void progress(String message, MessageType type)
	{
	}

	public void progress(String message, int value)
	{
	}

	public void progress(String message, MessageType type, int value)
	{
	}

	@Override
	public void incrementProgress(int increment)
	{
	}
}
