// Stand-in for the host framework's registry of the pages of the options dialog.
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;

import java.util.List;

public class OptionsPageFactory
{
	private static final PageFactoryRegistry PAGES = new PageFactoryRegistry();

	private OptionsPageFactory()
	{
	}

	/** Adds a page factory (a second factory of the same class is not added). */
	public static void addPropertyPageFactory(PropertyPageFactory factory)
	{
		PAGES.add(factory);
	}

	/** One new page of each factory. */
	public static List<PropertiesPage> createPages(CommandManager commandManager)
	{
		return PAGES.createPages(commandManager);
	}
}
