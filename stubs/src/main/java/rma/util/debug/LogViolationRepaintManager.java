// Stand-in for the host framework's Swing debugging aid: a repaint manager that logs repaints
// requested off the event thread. Installed only when the system property "debug.edt" is true.
package rma.util.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class LogViolationRepaintManager extends RepaintManager
{
	public static void possiblyInstall()
	{
		if (Boolean.getBoolean("debug.edt"))
		{
			RepaintManager.setCurrentManager(new LogViolationRepaintManager());
		}
	}

	@Override
	public synchronized void addInvalidComponent(JComponent c)
	{
		check(c);
		super.addInvalidComponent(c);
	}

	@Override
	public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
	{
		check(c);
		super.addDirtyRegion(c, x, y, w, h);
	}

	private static void check(JComponent c)
	{
		if (!SwingUtilities.isEventDispatchThread() && c.isShowing())
		{
			Logger.getLogger(LogViolationRepaintManager.class.getName()).log(Level.WARNING,
				"Repaint off the event thread: " + c.getClass().getName(), new Throwable());
		}
	}
}
