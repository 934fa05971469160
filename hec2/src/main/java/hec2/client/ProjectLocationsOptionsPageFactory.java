/*
 * Hands the property page framework a new ProjectLocationsOptionsPage, tied to the caller's
 * command manager, on each request.
 */
package hec2.client;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

/**
 * Builds the watershed locations options page.
 */
public class ProjectLocationsOptionsPageFactory implements PropertyPageFactory
{
	public PropertiesPage createPropertyPage(CommandManager commandManager)
	{
		return new ProjectLocationsOptionsPage(commandManager);
	}
}
