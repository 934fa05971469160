// Stand-in for the host framework's display unit system service (1 = English, 2 = SI): holds the
// system and hands a change to every units component in the open windows.
package rma.services.units;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

public class UnitsDisplayService
{
	public static final int ENGLISH = 1;
	public static final int SI = 2;

	private int _unitsSystem = Integer.getInteger("display.units.system", ENGLISH);

	public synchronized int getDisplayUnitsSystem()
	{
		return _unitsSystem;
	}

	public void setDisplayUnitsSystem(int unitsSystem)
	{
		synchronized (this)
		{
			_unitsSystem = unitsSystem;
		}
		for (Window w : Window.getWindows())
		{
			update(w, unitsSystem);
		}
	}

	private static void update(Component c, int unitsSystem)
	{
		if (c instanceof UnitsComponent)
		{
			((UnitsComponent) c).setDisplayUnitsSystem(unitsSystem);
		}
		if (c instanceof Container)
		{
			for (Component child : ((Container) c).getComponents())
			{
				update(child, unitsSystem);
			}
		}
	}
}
