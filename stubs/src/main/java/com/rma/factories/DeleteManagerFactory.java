// Stand-in for the host framework's manager deleter: after the user agrees, removes the manager
// from the current project, deletes its file and takes it off the maps.
package com.rma.factories;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.model.Project;

import javax.swing.JOptionPane;

public class DeleteManagerFactory
{
	private DeleteManagerFactory()
	{
	}

	public static boolean deleteManager(Manager manager)
	{
		if (manager == null)
		{
			return false;
		}
		if (Browser.getBrowserFrame() != null && JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
			"Delete " + manager.getName() + "?", "Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return false;
		}
		if (Browser.getBrowserFrame() != null)
		{
			for (Object map : Browser.getBrowserFrame().getMapSchematicsContainingManager(manager))
			{
				((MapSchematic) map).cleanGlyphs(manager);
			}
		}
		return Project.getCurrentProject().removeManager(manager, true);
	}
}
