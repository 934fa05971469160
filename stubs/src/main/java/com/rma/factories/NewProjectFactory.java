// Stand-in for the host framework's new-project factory base.
package com.rma.factories;

import com.rma.util.I18n;

public abstract class NewProjectFactory extends AbstractNewObjectFactory
{
	protected NewProjectFactory(I18n label)
	{
		super(label);
	}

	protected NewProjectFactory(String label)
	{
		super(label);
	}

	/** The command that makes the next project a copy of the current one (null for a new project). */
	protected com.rma.commands.SaveAsProjectCommand _saveAsCommand;

	public void setSaveAsCommand(com.rma.commands.SaveAsProjectCommand command)
	{
		_saveAsCommand = command;
	}
}
