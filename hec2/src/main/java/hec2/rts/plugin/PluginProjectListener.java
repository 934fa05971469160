package hec2.rts.plugin;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.Action;

/**
 * Keeps the registered plug-ins' projects in step with the watershed: when a watershed opens, its
 * project is opened in every plug-in, one task per plug-in; when it is saved or closed, so are
 * the plug-ins' projects. A plug-in's toolbar action (the action named like the plug-in), when
 * given, is enabled once its project is open.
 */
public class PluginProjectListener implements ProjectListener
{
	/**
	 * @param plugins the plug-ins to open the project in
	 * @param project the watershed whose project is opened
	 * @param toolbarActions the program toolbar's actions, or null
	 * @param exec runs the loads
	 * @return one future per plug-in; each yields whether that plug-in opened the project
	 */
	public List<Future> loadPluginProjects(List<? extends SimpleRtsPlugin> plugins, Project project,
		List<Action> toolbarActions, ExecutorService exec)
	{
		List<Future> futures = new ArrayList<>();
		for (SimpleRtsPlugin plugin : plugins)
		{
			futures.add(exec.submit(() -> {
				boolean opened = plugin.openProject(project);
				if (!opened)
				{
					System.out.println("loadPluginProjects:" + plugin.getName() + " failed to open " + project.getName());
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

	/** Opens the watershed in all registered plug-ins, in the background. */
	@Override
	public void projectOpened(ProjectEvent event)
	{
		Project project = event.getProject();
		List<SimpleRtsPlugin> plugins = new ArrayList<>(RtsPluginManager.getPlugins());
		if (project == null || project.isNoProject() || plugins.isEmpty())
		{
			return;
		}
		ExecutorService exec = Executors.newFixedThreadPool(plugins.size());
		List<Future> futures = loadPluginProjects(plugins, project, null, exec);
		exec.execute(() -> {
			for (int i = 0; i < futures.size(); i++)
			{
				try
				{
					futures.get(i).get();
				}
				catch (ExecutionException e)
				{
					System.out.println("projectOpened:" + plugins.get(i).getName() + " failed to open " + project.getName() + ": " + e.getCause());
					e.getCause().printStackTrace();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		});
		exec.shutdown();
	}

	@Override
	public void projectSaved(ProjectEvent event)
	{
		for (SimpleRtsPlugin plugin : RtsPluginManager.getPlugins())
		{
			plugin.saveProject();
		}
	}

	@Override
	public void projectClosed(ProjectEvent event)
	{
		for (SimpleRtsPlugin plugin : RtsPluginManager.getPlugins())
		{
			plugin.close(false);
		}
	}

	@Override
	public void projectLoaded(ProjectEvent event)
	{
	}

	@Override
	public void childProjectOpened(ProjectEvent event)
	{
	}

	@Override
	public void childProjectClosed(ProjectEvent event)
	{
	}
}
