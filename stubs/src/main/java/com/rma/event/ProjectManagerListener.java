// Stand-in for the host framework's listener to managers added to or deleted from a project.
package com.rma.event;

import com.rma.model.ManagerProxy;

import java.util.EventListener;

public interface ProjectManagerListener extends EventListener
{
	/** Class of the managers this listener is told about (null: all). */
	Class getManagerClass();

	void managerAdded(ManagerProxy proxy);

	void managerDeleted(ManagerProxy proxy);
}
