/*
 * Dashboard template that places a map panel handler's component into a container and forwards
 * refresh and rebuild to every handler it has added.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.iface.AbstractDashboardTemplate;
import hec.dashboard.properties.Properties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

public class MapPanelTemplate extends AbstractDashboardTemplate<MapPanelHandler>
{
	private MapPanelProperties properties = new MapPanelProperties();

	public MapPanelTemplate()
	{
		super();
	}

	@Override
	public void addComponent(JComponent parentContainer)
	{
		addComponent(parentContainer, new MapPanelHandler());
	}

	@Override
	public void addComponent(JComponent parentContainer, MapPanelHandler handler)
	{
		// The parent's layout is replaced with BorderLayout, and the handler is registered before
		// its component is built so later refresh and rebuild calls reach it.
		parentContainer.setLayout(new BorderLayout());

		getHandlers().add(handler);
		Component component = handler.createComponent();
		component.setVisible(true);
		component.setSize(500, 500);
		parentContainer.add(component, BorderLayout.CENTER);

	}

	@Override
	public Properties getProperties()
	{
		return properties;
	}

	@Override
	public void setProperties(Properties properties)
	{
		// Only stores the properties here; each handler keeps its own.
		this.properties = (MapPanelProperties) properties;
	}

	@Override
	public ImageIcon getImageIcon()
	{
		return RmaImage.getImageIcon("Images/dashboard/location-icon.png");
	}

	@Override
	public String getIconText()
	{
		return "Map Panel";
	}

	@Override
	public void refresh()
	{
		getHandlers().forEach(MapPanelHandler::refresh);
	}

	@Override
	public void rebuild()
	{
		getHandlers().forEach(MapPanelHandler::rebuild);
	}
}
