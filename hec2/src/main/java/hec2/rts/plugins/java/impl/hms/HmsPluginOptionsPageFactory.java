/*
 * Builds an options page with one checkbox tied to the adapter's debug flag. fillPanel copies the
 * adapter's flag into the box. savePanel writes the box's state back to the adapter and always
 * reports success.
 */
package hec2.rts.plugins.java.impl.hms;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;
import com.rma.model.Project;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;

/**
 * Makes the hydrologic model plug-in's options page: whether its calls to the model and their
 * answers are printed to the log.
 */
public class HmsPluginOptionsPageFactory implements PropertyPageFactory
{
	private final HmsRtsAdapter _adapter;

	public HmsPluginOptionsPageFactory(HmsRtsAdapter adapter)
	{
		_adapter = adapter;
	}

	@Override
	public PropertiesPage createPropertyPage(CommandManager commandManager)
	{
		// The anonymous page's fill and save methods both capture this checkbox, so each page
		// created gets its own box.
		JCheckBox debug = new JCheckBox("Print the calls to the Hydrologic Model and their answers to the log");
		PropertiesPage page = new PropertiesPage(new FlowLayout(FlowLayout.LEFT))
		{
			@Override
			public String getTabName()
			{
				return "Hydrologic Model";
			}

			@Override
			public void fillPanel(Project project)
			{
				debug.setSelected(_adapter.isDebugOn());
			}

			@Override
			public boolean savePanel(Project project)
			{
				_adapter.setDebugOn(debug.isSelected());
				return true;
			}
		};
		page.setCommandManager(commandManager);
		page.add(debug);
		return page;
	}
}
