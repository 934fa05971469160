/*
 * Fills a dashboard panel with the component built by a ModelActionsHandler and keeps each handler
 * it uses in the inherited handler list, so rebuild() can later reach every one of them. The
 * one-argument addComponent creates a fresh handler and delegates to the two-argument form.
 */
package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.iface.AbstractDashboardTemplate;
import hec.dashboard.properties.Properties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

public class ModelActionsTemplate extends AbstractDashboardTemplate<ModelActionsHandler> {

	private Properties properties = new ModelActionsProperties();
	
	@Override
	public void addComponent( JComponent panel )
	{
		ModelActionsHandler handler = new ModelActionsHandler();
		addComponent( panel, handler);
	}

	@Override
	public void addComponent( JComponent panel, ModelActionsHandler handler)
	{
		Component modelActionsComp = handler.createComponent();
		// Setting BorderLayout and adding at CENTER lets the handler's component take the panel's
		// space; revalidate and repaint let a panel already on screen show the new child.
		panel.setLayout(new BorderLayout());
		panel.add(modelActionsComp, BorderLayout.CENTER );
		panel.revalidate();
		panel.repaint();
		// The handler joins the list only after its component is in the panel, so rebuild() never
		// reaches a handler whose component was not added.
		getHandlers().add(handler);
	}
	
	@Override
	public Properties getProperties()
	{
		return properties;
	}

	@Override
	public void setProperties( Properties p )
	{
		properties = p;
	}
	
	@Override
	public ImageIcon getImageIcon()
	{
		return RmaImage.getImageIcon("Images/dashboard/actionIcon.png");
	}

	@Override
	public String getIconText()
	{
		return "Model Actions";
	}

	/**
	 * Refresh does nothing; only rebuild() passes work on to the handlers.
	 */
	@Override
	public void refresh()
	{
		
	}

	@Override
	public void rebuild()
	{
		getHandlers().stream().forEach(ModelActionsTemplate::rebuildHandler);
	}
	
	private static void rebuildHandler(ModelActionsHandler handler)
	{
		handler.rebuild();
	}

}
