// Stand-in for the host framework's browser action factory: makes the actions that menus name by
// id, of the class the application sets (a class with a (String, Icon, Object, String) constructor).
package com.rma.factories;

import com.rma.client.BrowserAction;

import javax.swing.Icon;

public class BrowserActionFactory
{
	private static Class<? extends BrowserAction> _actionClass = BrowserAction.class;

	private BrowserActionFactory()
	{
	}

	public static void setBrowserActionClass(Class<? extends BrowserAction> cls)
	{
		_actionClass = cls != null ? cls : BrowserAction.class;
	}

	/** A new action of the set class (a plain BrowserAction if that class can't be made). */
	public static BrowserAction createAction(String name, Icon icon, Object target, String id)
	{
		try
		{
			return _actionClass.getConstructor(String.class, Icon.class, Object.class, String.class)
				.newInstance(name, icon, target, id);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return new BrowserAction(name, icon, target, id);
		}
	}
}
