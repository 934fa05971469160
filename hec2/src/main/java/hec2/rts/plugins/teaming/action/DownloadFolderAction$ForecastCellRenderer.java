/*
 * Renders table cells holding manager proxies, giving a yellow background to each proxy whose name
 * has no Forecast manager proxy in the current project. The constructor fills a proxy-to-color map
 * once, and the rendering method only looks values up in it.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.model.Forecast;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;

import rma.swing.table.RmaCellRenderer;

public class DownloadFolderAction$ForecastCellRenderer extends RmaCellRenderer
{
	private List<ManagerProxy> _proxies;
	private Map<ManagerProxy, Color> _proxyColorMap = new HashMap<ManagerProxy, Color>();
	final DownloadFolderAction downloadAction;

	public DownloadFolderAction$ForecastCellRenderer(DownloadFolderAction downloadFolderAction, List list)
	{
		super();
		downloadAction = downloadFolderAction;
		_proxies = list;
		// The map is built only here, so later changes to the project do not change the coloring.
		this.fillProxyColors();
	}

	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
	{
		Component component = super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
		Color color = (Color)_proxyColorMap.get(obj);
		// flag is Swing's isSelected argument, so selected cells keep the selection background;
		// values missing from the map are not recolored.
		if (color != null && !flag)
		{
			((JComponent)component).setBackground(color);
		}
		return component;
	}

	public void fillProxyColors()
	{
		// Boolean.getBoolean is true only when this system property is "true", ignoring case; the
		// map then stays empty.
		if (Boolean.getBoolean("Team.NoForecastDownloadColoring"))
		{
			return;
		}
		Project project = Project.getCurrentProject();
		int i = 0;
		while (i < _proxies.size())
		{
			ManagerProxy managerproxy = (ManagerProxy)_proxies.get(i);
			// A proxy is colored when the current project has no Forecast manager proxy with the
			// same name.
			boolean flag = project.getManagerProxy(managerproxy.getName(), Forecast.class) != null;
			if (!flag)
			{
				_proxyColorMap.put(managerproxy, Color.YELLOW);
			}
			i++;
		}
	}
}
