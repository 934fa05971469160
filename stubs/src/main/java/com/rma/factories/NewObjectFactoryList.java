// Stand-in for the host framework's registry of new-object factories, by the label of the kind
// of object they make (the main window registers those its configuration names).
package com.rma.factories;

import java.util.LinkedHashMap;
import java.util.Map;

public class NewObjectFactoryList
{
	private static final Map<String, NewObjectFactory> _factories = new LinkedHashMap<>();

	private NewObjectFactoryList()
	{
	}

	public static synchronized void addFactory(String label, NewObjectFactory factory)
	{
		_factories.put(label, factory);
	}

	/** The factory registered under the label, or null. */
	public static synchronized NewObjectFactory getFactoryFor(String label)
	{
		return _factories.get(label);
	}
}
