// Stand-in for the dashboard's component interfaces: what the dashboard knows of the open
// project: its run time window and home directory, and when a project opens.
package hec.dashboard.iface;

import hec.model.RunTimeWindow;

public interface ProjectInfo
{
	/** Told when a project opens. */
	interface ProjectListener
	{
		void projectOpened();
	}

	RunTimeWindow getRunTimeWindow();

	String getHomeDirectory();

	void addProjectListener(ProjectListener listener);

	void removeProjectListener(ProjectListener listener);
}
