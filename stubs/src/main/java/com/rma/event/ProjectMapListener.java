// Stand-in for the host framework's listener to maps added to or removed from a project.
package com.rma.event;

import com.rma.model.Project;

import hec.map.MapObject;

import java.util.EventListener;

public interface ProjectMapListener extends EventListener
{
	void mapAdded(Project project, MapObject map);

	void mapRemoved(Project project, MapObject map);
}
