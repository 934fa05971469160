// Stand-in for the host framework's toolbar of program (model) buttons.
package com.rma.client;

public class ProgramToolbar extends ToolBarGroup
{
	public ProgramToolbar(String name)
	{
		super(name);
	}
}
