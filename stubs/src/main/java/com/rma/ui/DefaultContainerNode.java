// Stand-in for the host framework's project tree folder for managers of one class.
package com.rma.ui;

/**
 * A folder with a label that holds the managers of the named class.
 */
public class DefaultContainerNode extends AbstractContainerNode
{
	private final String _className;

	public DefaultContainerNode(String label, String className)
	{
		super(label);
		_className = className;
	}

	@Override
	public String getManagerType()
	{
		return _className;
	}

	@Override
	public void loadManagers(com.rma.model.Project project)
	{
		addManagerNodes(project);
	}
}
