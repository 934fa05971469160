// Stand-in for the host framework's toolbar group as the main window's subclasses make it.
package com.rma.client;

public class bv extends ProgramToolbar
{
	public bv(String name)
	{
		super(name);
	}
}
