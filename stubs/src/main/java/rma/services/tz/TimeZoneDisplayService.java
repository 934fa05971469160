// Stand-in for the host framework's display time zone service: holds the zone that times are shown
// in and hands a change to every time zone component in the open windows.
package rma.services.tz;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

public class TimeZoneDisplayService
{
	private TimeZone _timeZone = TimeZone.getDefault();

	public synchronized TimeZone getTimeZone()
	{
		return _timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		if (timeZone == null)
		{
			return;
		}
		synchronized (this)
		{
			_timeZone = timeZone;
		}
		Runnable update = () -> {
			for (Window w : Window.getWindows())
			{
				update(w, timeZone);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			update.run();
		}
		else
		{
			SwingUtilities.invokeLater(update);
		}
	}

	private static void update(Component c, TimeZone timeZone)
	{
		if (c instanceof TimeZoneComponent && !(c instanceof Window))
		{
			((TimeZoneComponent) c).setTimeZone(timeZone);
		}
		if (c instanceof Container)
		{
			for (Component child : ((Container) c).getComponents())
			{
				update(child, timeZone);
			}
		}
	}
}
