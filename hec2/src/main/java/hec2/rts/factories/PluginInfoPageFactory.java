/*
 * Property page factory that builds a new PluginInfoPage around the supplied command manager each
 * time a page is requested.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.editors.PluginInfoPage;

public class PluginInfoPageFactory implements PropertyPageFactory
{
	public PluginInfoPageFactory()
	{
	}
	
	public PropertiesPage createPropertyPage( CommandManager cmdmgr)
	{
		return new PluginInfoPage( cmdmgr);
	}

}
