/*
 * A Runnable that, on whatever thread runs it, posts a SyncStateTask for its tab to the AWT event
 * queue.
 */
package hec2.rts.ui;

import java.awt.EventQueue;

class TabSyncTask
    implements Runnable
{
	final AbstractRtsTab abstractRtsTab;

	TabSyncTask(AbstractRtsTab absrtstab)
	{
		abstractRtsTab = absrtstab;
	}

	@Override
	public void run()
	{
		EventQueue.invokeLater(new SyncStateTask(this));
	}
}
