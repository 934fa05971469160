/*
 * Supplies the property page factory hook: each createPropertyPage call builds a new
 * TeamPropertiesPage bound to the given CommandManager.
 */
package hec2.rts.plugins.teaming.factory;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.plugins.teaming.ui.TeamPropertiesPage;

public class TeamingPageFactory implements PropertyPageFactory
{
	
	public TeamingPageFactory()
	{	
	}

	public PropertiesPage createPropertyPage(CommandManager cmdManager) {
		return new TeamPropertiesPage(cmdManager);
	}
	
}
