// Stand-in for the host framework's veto of a project open.
package com.rma.event;

public class ProjectOpenVetoException extends ProjectVetoException
{
	public ProjectOpenVetoException(String message)
	{
		super(message);
	}
}
