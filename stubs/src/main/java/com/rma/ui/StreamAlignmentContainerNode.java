// Stand-in for the host framework's project tree folder of the project's stream alignment.
package com.rma.ui;

import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

/**
 * The "Stream Alignment" folder: holds the project's stream alignment managers.
 */
public class StreamAlignmentContainerNode extends AbstractContainerNode
{
	private final Project _project;

	public StreamAlignmentContainerNode(Project project)
	{
		super("Stream Alignment");
		_project = project;
	}

	public Project getProject()
	{
		return _project;
	}

	@Override
	public String getManagerType()
	{
		return StreamAlignmentContainer.class.getName();
	}

	@Override
	public void loadManagers(Project project)
	{
		addManagerNodes(project);
	}

	@Override
	public boolean canHoldManager(com.rma.model.ManagerProxy proxy)
	{
		if (super.canHoldManager(proxy))
		{
			return true;
		}
		try
		{
			return proxy != null && proxy.getClassName() != null
					&& StreamAlignmentContainer.class.isAssignableFrom(Class.forName(proxy.getClassName()));
		}
		catch (ClassNotFoundException | LinkageError e)
		{
			return false;
		}
	}
}
