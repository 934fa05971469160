package hec2.rts.plugin;

import hec2.rts.model.Watershed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.swing.Action;

/**
 * Opens the watershed's project in each of a list of plug-ins, one task per plug-in on the given
 * executor. When a plug-in's project is open, its toolbar action (the action named like the
 * plug-in) is enabled.
 */
public class PluginProjectListener
{
	/**
	 * @param plugins the plug-ins to open the project in
	 * @param watershed the watershed whose project is opened
	 * @param toolbarActions the program toolbar's actions, or null
	 * @param exec runs the loads
	 * @return one future per plug-in; each yields whether that plug-in opened the project
	 */
	public List<Future> loadPluginProjects(List<? extends SimpleRtsPlugin> plugins, Watershed watershed,
		List<Action> toolbarActions, ExecutorService exec)
	{
		List<Future> futures = new ArrayList<>();
		for (SimpleRtsPlugin plugin : plugins)
		{
			futures.add(exec.submit(() -> {
				boolean opened = plugin.openProject(watershed);
				if (!opened)
				{
					System.out.println("loadPluginProjects:" + plugin.getName() + " failed to open " + watershed.getName());
				}
				else if (toolbarActions != null)
				{
					for (Action action : toolbarActions)
					{
						if (plugin.getName() != null && plugin.getName().equals(action.getValue(Action.NAME)))
						{
							action.setEnabled(true);
						}
					}
				}
				return opened;
			}));
		}
		return futures;
	}
}
