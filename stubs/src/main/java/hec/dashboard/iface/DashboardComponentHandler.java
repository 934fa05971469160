// Stand-in for the dashboard's component interfaces: makes and keeps one dashboard component
// (of type T) with its properties.
package hec.dashboard.iface;

import java.io.IOException;

import hec.dashboard.properties.Properties;

public interface DashboardComponentHandler<T>
{
	T createComponent();

	ComponentType getComponentType();

	Properties getProperties();

	void setProperties(Properties properties);

	void saveProperties();

	void refresh();

	void rebuild();

	/** Removes what the component saved; nothing by default. */
	default void delete() throws IOException
	{
	}
}
