// Stand-in for the host framework's properties page factory.
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;

public interface PropertyPageFactory
{
	PropertiesPage createPropertyPage(CommandManager commandManager);
}
