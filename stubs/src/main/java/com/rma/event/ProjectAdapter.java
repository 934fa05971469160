// Stand-in for the host framework's empty project listener.
package com.rma.event;

public abstract class ProjectAdapter implements ProjectListener
{
	@Override
	public void projectOpened(ProjectEvent event)
	{
	}

	@Override
	public void projectClosed(ProjectEvent event)
	{
	}

	@Override
	public void projectSaved(ProjectEvent event)
	{
	}

	@Override
	public void projectLoaded(ProjectEvent event)
	{
	}

	@Override
	public void childProjectOpened(ProjectEvent event)
	{
	}

	@Override
	public void childProjectClosed(ProjectEvent event)
	{
	}
}
