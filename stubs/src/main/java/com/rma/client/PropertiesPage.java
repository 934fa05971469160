// Stand-in for the host framework's properties/options page: a panel that fills itself from a
// project, saves back into it, and shows under a tab name in a properties or options dialog. It is
// the form of its fields: an edit of one marks the page modified.
package com.rma.client;

import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.Component;
import java.awt.LayoutManager;

import rma.swing.RmaJPanel;

public class PropertiesPage extends RmaJPanel
{
	private CommandManager _commandManager;
	private Component _glassPane;

	public PropertiesPage()
	{
	}

	public PropertiesPage(LayoutManager layout)
	{
		super(layout);
	}

	protected void buildControls()
	{
	}

	protected void addListeners()
	{
	}

	/** Shows the project's values. */
	public void fillPanel(Project project)
	{
	}

	/** Stores the page's values in the project; false keeps the dialog open. */
	public boolean savePanel(Project project)
	{
		return true;
	}

	public String getTabName()
	{
		return getName();
	}

	public CommandManager getCommandManager()
	{
		return _commandManager;
	}

	public void setCommandManager(CommandManager commandManager)
	{
		_commandManager = commandManager;
	}

	/** Component shown over the page while it is busy. */
	public Component getGlassPane()
	{
		return _glassPane;
	}

	public void setGlassPane(Component glassPane)
	{
		_glassPane = glassPane;
	}
}
