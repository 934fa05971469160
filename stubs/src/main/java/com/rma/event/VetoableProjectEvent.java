// Stand-in for the host framework's vetoable project event: sent before a project opens or closes.
package com.rma.event;

import com.rma.model.Project;

public class VetoableProjectEvent extends ProjectEvent
{
	public static final int OPENING = 0;
	public static final int CLOSING = 1;

	private final int _type;

	public VetoableProjectEvent(Project project, int type)
	{
		super(project);
		_type = type;
	}

	public int getType()
	{
		return _type;
	}
}
