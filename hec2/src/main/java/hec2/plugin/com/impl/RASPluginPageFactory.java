/*
 * Builds the plug-in's options page with one check box for the XML debug switch: fillPanel loads
 * the box from the RasDebugger, and savePanel writes it back and always reports success.
 */
package hec2.plugin.com.impl;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;
import com.rma.model.Project;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;

/**
 * Makes the river model plug-in's options page: whether the XML it exchanges with the model is
 * printed to the log.
 */
public class RASPluginPageFactory implements PropertyPageFactory
{
	private final RasDebugger _plugin;

	public RASPluginPageFactory(RasDebugger plugin)
	{
		_plugin = plugin;
	}

	@Override
	public PropertiesPage createPropertyPage(CommandManager commandManager)
	{
		// The box is made outside the anonymous page so that fillPanel and savePanel work on the
		// same one; each call of createPropertyPage makes a new box and page.
		JCheckBox debugXml = new JCheckBox("Print the XML exchanged with the River Model to the log");
		PropertiesPage page = new PropertiesPage(new FlowLayout(FlowLayout.LEFT))
		{
			@Override
			public String getTabName()
			{
				return "River Model";
			}

			@Override
			public void fillPanel(Project project)
			{
				debugXml.setSelected(_plugin.isDebugXml());
			}

			@Override
			public boolean savePanel(Project project)
			{
				_plugin.setDebugXml(debugXml.isSelected());
				return true;
			}
		};
		page.setCommandManager(commandManager);
		page.add(debugXml);
		return page;
	}
}
