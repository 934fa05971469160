/*
 * Closes the open watershed while remembering its project file and open forecast, then later
 * reopens both. closeWatershed must run first to record the state. reopenForecast then opens the
 * project, and through a static project listener, openForecast reopens the forecast on the event
 * thread and switches to the watershed tab.
 */
package hec2.rts.plugins.teaming.model;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;
import com.rma.ui.ProjectTab;

import client.RTS;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastTab;

import java.awt.EventQueue;

public class SyncWatershedUtils
{
	/**
	 * Static, so one registration is shared by all instances; openForecast removes it once the
	 * recorded project opens, and an open of any other project removes it as well.
	 */
	private static ProjectAdapter _projectListener;
	private String _forecastName;
	private String _lastProjectPath;
	
	public boolean closeWatershed()
	{
		if (!Project.getCurrentProject().isNoProject())
		{
			_lastProjectPath = Project.getCurrentProject().getProjectFile().getAbsolutePath();
			hec2.rts.util.sync.RevisionUtilities.closedWatershedName = Project.getCurrentProject().getName();
			ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
			Forecast f = ftab.getForecast();
			if (f != null)
			{
				try
				{
					// A veto from closing is ignored, so the project close still proceeds.
					RTS.getBrowserFrame().getForecastTab().closeForecast(true, true);
				}
				catch (VetoableCloseException e)
				{
					// ignore.
				}
				_forecastName = f.getName();
			}
			else
			{
				_forecastName = null;
			}
			
			return Browser.getBrowserFrame().closeProjectAction();

		}
		return false;
	}
	
	/**
	 * Returns false when no watershed was closed, so no project is opened.
	 */
	public boolean reopenForecast()
	{
		if (_lastProjectPath != null)
		{
			if (_forecastName != null)
			{
				if (_projectListener != null)
				{
					Project.removeStaticProjectListener(_projectListener);
				}
				final String path = _lastProjectPath;
				_projectListener = new ProjectAdapter(){
					@Override
					public void projectOpened(ProjectEvent e)
					{
						Project p = Project.getCurrentProject();
						if (!p.isNoProject() && path.equals(p.getProjectFile().getAbsolutePath()))
						{
							openForecast();
						}
						else
						{
							final ProjectAdapter listener = this;
							EventQueue.invokeLater(new Runnable(){
								@Override
								public void run()
								{
									Project.removeStaticProjectListener(listener);
									if (_projectListener == listener)
									{
										_projectListener = null;
									}
								}});
						}
					}
				};
				
				// Registered before projectOpen so the open event of this call reaches it.
				Project.addStaticProjectListener(_projectListener);

			}
			Browser.getBrowserFrame().projectOpen(_lastProjectPath);
			_lastProjectPath = null;
			return true;
		}
		return false;
	}
	
	protected void openForecast()
	{
		if (_forecastName != null)
		{
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run()
				{
					if (_forecastName != null)
					{
						Project.removeStaticProjectListener(_projectListener);
						_projectListener = null;
						RTS.getBrowserFrame().getForecastTab().openForecast(_forecastName);
						_forecastName = null;
						ProjectTab setupTab = RTS.getBrowserFrame().getWatershedTab();
						RTS.getBrowserFrame().setActiveTab(setupTab);
					}
				}});
		}
	}
}
