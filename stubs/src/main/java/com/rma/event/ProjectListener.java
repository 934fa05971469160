// Stand-in for the host framework's project listener.
package com.rma.event;

import java.util.EventListener;

public interface ProjectListener extends EventListener
{
	void projectOpened(ProjectEvent event);

	void projectClosed(ProjectEvent event);

	void projectSaved(ProjectEvent event);

	void projectLoaded(ProjectEvent event);

	void childProjectOpened(ProjectEvent event);

	void childProjectClosed(ProjectEvent event);
}
