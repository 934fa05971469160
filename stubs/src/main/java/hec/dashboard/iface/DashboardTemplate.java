// Stand-in for the dashboard's component interfaces: a kind of component that a dashboard panel
// can hold, with its icon and properties.
package hec.dashboard.iface;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import hec.dashboard.properties.Properties;

public interface DashboardTemplate
{
	void addComponent(JComponent panel);

	Properties getProperties();

	void setProperties(Properties properties);

	ImageIcon getImageIcon();

	String getIconText();

	void refresh();

	void rebuild();
}
