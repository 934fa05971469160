// Stand-in for the host framework's page factory lists: the factories registered for one dialog
// (options or project properties), each registered once, and one new page of each.
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;

import java.util.ArrayList;
import java.util.List;

class PageFactoryRegistry
{
	private final List<PropertyPageFactory> _factories = new ArrayList<>();

	/** Adds a page factory (a second factory of the same class is not added). */
	synchronized void add(PropertyPageFactory factory)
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
	synchronized List<PropertiesPage> createPages(CommandManager commandManager)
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
