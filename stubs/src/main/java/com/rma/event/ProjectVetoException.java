// Stand-in for the host framework's veto of a project change (unchecked: it passes through
// callers that do not declare it).
package com.rma.event;

public class ProjectVetoException extends RuntimeException
{
	public ProjectVetoException(String message)
	{
		super(message);
	}
}
