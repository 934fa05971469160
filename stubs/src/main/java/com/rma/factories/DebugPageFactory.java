// Stand-in for the host framework's debug options page factory: a page of the logging level.
package com.rma.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.FlowLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class DebugPageFactory implements PropertyPageFactory
{
	@Override
	public PropertiesPage createPropertyPage(CommandManager commandManager)
	{
		return new PropertiesPage(new FlowLayout(FlowLayout.LEFT))
		{
			private final JComboBox<String> _level = new JComboBox<>(new String[] {"SEVERE", "WARNING", "INFO", "FINE", "FINER", "FINEST"});

			{
				add(new JLabel("Logging level:"));
				add(_level);
			}

			@Override
			public void fillPanel(Project project)
			{
				Level level = Logger.getLogger("").getLevel();
				_level.setSelectedItem(level == null ? "INFO" : level.getName());
			}

			@Override
			public boolean savePanel(Project project)
			{
				Logger.getLogger("").setLevel(Level.parse((String) _level.getSelectedItem()));
				return true;
			}

			@Override
			public String getTabName()
			{
				return "Debug";
			}
		};
	}
}
