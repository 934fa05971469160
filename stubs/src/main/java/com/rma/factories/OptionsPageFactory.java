// Stand-in for the host framework's registry of the pages of the options dialog.
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;

import java.util.ArrayList;
import java.util.List;

public class OptionsPageFactory
{
	private static final List<PropertyPageFactory> _factories = new ArrayList<>();

	private OptionsPageFactory()
	{
	}

	/** Adds a page factory (a second factory of the same class is not added). */
	public static synchronized void addPropertyPageFactory(PropertyPageFactory factory)
	{
		for (PropertyPageFactory f : _factories)
		{
			if (f.getClass() == factory.getClass())
			{
				return;
			}
		}
		_factories.add(factory);
	}

	/** One new page of each factory. */
	public static synchronized List<PropertiesPage> createPages(CommandManager commandManager)
	{
		List<PropertiesPage> pages = new ArrayList<>();
		for (PropertyPageFactory f : _factories)
		{
			PropertiesPage page = f.createPropertyPage(commandManager);
			if (page != null)
			{
				pages.add(page);
			}
		}
		return pages;
	}
}
