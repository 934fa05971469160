/*
 * A project listener for a time window tab that overrides only projectLoaded: when a project
 * loads, it posts a FillTimeWindowTask, built with this listener and the event, to the AWT event
 * thread.
 */
package hec2.rts.ui;

import java.awt.EventQueue;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

class TimeWindowProjectListener extends ProjectAdapter
{
	final TimeWindowTab timeWindowTab;

	TimeWindowProjectListener(TimeWindowTab tab)
	{
		timeWindowTab = tab;
	}

	public void projectLoaded(ProjectEvent projectloadedevent)
	{
		EventQueue.invokeLater(new FillTimeWindowTask(this, projectloadedevent));
	}
}
