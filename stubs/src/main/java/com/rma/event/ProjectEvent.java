// Stand-in for the host framework's project event: names the project opened, closed, saved or loaded.
package com.rma.event;

import com.rma.model.Project;

import java.util.EventObject;

public class ProjectEvent extends EventObject
{
	public ProjectEvent(Project project)
	{
		super(project);
	}

	public Project getProject()
	{
		return (Project) getSource();
	}
}
