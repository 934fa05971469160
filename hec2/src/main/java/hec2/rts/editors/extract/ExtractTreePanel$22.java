/*
 * Runnable that reports the final status and then finishes the progress listener. A true flag
 * reports extract status and false reports post status. Each reports completed only when its
 * shared value count is above zero, and failed otherwise.
 */
package hec2.rts.editors.extract;

import hec.ui.ProgressListener;

final class ExtractTreePanel$22
	implements Runnable
{
	final boolean succeeded;
	final ProgressListener listener;
	ExtractTreePanel$22(boolean succeeded, ProgressListener listener)
	{
		super();
		this.succeeded = succeeded;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		if (succeeded)
		{
			if (ExtractTreePanel.getExtractCount() > 0)
				listener.progress("Extract completed!");
			else
				listener.progress("Extract failed!");
		} else
		if (ExtractTreePanel.getPostCount() > 0)
			listener.progress("Post completed!");
		else
			listener.progress("Post failed!");
		listener.finish();
	}
}
