// Stand-in for the host framework's new-manager factory: a name/description panel, and a command
// (made by the subclass) that creates the manager in the current project.
package com.rma.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import java.io.File;

import javax.swing.JComponent;

public abstract class AbstractNewManagerFactory extends AbstractNewObjectFactory
{
	protected AbstractNewManagerFactory(I18n label)
	{
		super(label);
	}

	/** The command that creates the manager. */
	protected abstract AbstractNewManagerCommand createCommand(Project project, String name, String description, RmaFile file);

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		return panel;
	}

	@Override
	public Object createObject(JComponent objectPanel)
	{
		if (!(objectPanel instanceof GenericNewObjectPanel))
		{
			return null;
		}
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		String name = panel.getSelectedName();
		if (name == null || name.trim().isEmpty())
		{
			throw new IllegalStateException("A name is needed.");
		}
		File file = panel.getSelectedFile();
		AbstractNewManagerCommand command = createCommand(Project.getCurrentProject(), name.trim(),
			panel.getSelectedDescription(), file == null ? null : new RmaFile(file));
		return command.doCommand() ? command.getManager() : null;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel)
	{
	}
}
