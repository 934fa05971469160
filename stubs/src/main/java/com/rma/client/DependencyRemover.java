// Stand-in for the host framework's remover of a manager's dependents: subclasses say which
// dependent maps and managers go with it.
package com.rma.client;

public class DependencyRemover
{
	protected boolean shouldRemoveDepMap(Object dependency)
	{
		return true;
	}

	protected boolean shouldRemoveDepManager(Object dependency)
	{
		return true;
	}
}
