// Stand-in for the host framework's command manager (handed to properties pages).
package com.rma.commands;

public class CommandManager
{
	public CommandManager()
	{
	}
}
