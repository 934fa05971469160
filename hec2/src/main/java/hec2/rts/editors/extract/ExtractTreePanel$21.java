/*
 * Runnable that passes one fixed message to a progress listener when run, so the update can be
 * scheduled on another thread.
 */
package hec2.rts.editors.extract;

import hec.ui.ProgressListener;

final class ExtractTreePanel$21
	implements Runnable
{
	final ProgressListener listener;
	final String message;
	ExtractTreePanel$21(ProgressListener listener, String message)
	{
		super();
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run()
	{
		listener.progress(message);
	}
}
