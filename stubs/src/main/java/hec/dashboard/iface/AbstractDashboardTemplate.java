// Stand-in for the dashboard's component interfaces: a template that keeps the handlers of the
// components it has added.
package hec.dashboard.iface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class AbstractDashboardTemplate<H extends DashboardComponentHandler<?>> implements DashboardTemplate
{
	private final List<H> _handlers = new ArrayList<H>();

	public abstract void addComponent(JComponent panel, H handler);

	public List<H> getHandlers()
	{
		return _handlers;
	}
}
