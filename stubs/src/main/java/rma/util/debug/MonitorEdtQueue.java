// Stand-in for the host framework's Swing debugging aid: an event queue that logs events that
// hold the event thread longer than a second. Installed only when the system property
// "debug.edt" is true.
package rma.util.debug;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MonitorEdtQueue extends EventQueue
{
	private static final long LIMIT_MILLIS = 1000;

	public static void possiblyInstall()
	{
		if (Boolean.getBoolean("debug.edt"))
		{
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(new MonitorEdtQueue());
		}
	}

	@Override
	protected void dispatchEvent(AWTEvent event)
	{
		long start = System.currentTimeMillis();
		super.dispatchEvent(event);
		long took = System.currentTimeMillis() - start;
		if (took > LIMIT_MILLIS)
		{
			Logger.getLogger(MonitorEdtQueue.class.getName()).log(Level.WARNING,
				"Event thread held " + took + " ms by " + event);
		}
	}
}
