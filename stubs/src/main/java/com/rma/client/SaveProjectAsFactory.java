// Stand-in for the host framework's save-as factory: a new-project factory that copies the given
// project into the new one.
package com.rma.client;

import com.rma.model.Project;

public class SaveProjectAsFactory extends NewProjectFactory
{
	public SaveProjectAsFactory(Project project)
	{
		_existingProject = project;
		if (project != null && project.getProjectDirectory() != null)
		{
			_startDir = new java.io.File(project.getProjectDirectory()).getParent();
		}
	}
}
