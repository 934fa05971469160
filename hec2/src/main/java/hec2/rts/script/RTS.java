package hec2.rts.script;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;
import com.rma.script.BrowserWrapper;

import hec.lang.annotation.Scriptable;

import hec2.rts.model.Watershed;
import hec2.rts.ui.RtsTab;

import java.util.List;

import javax.swing.JComponent;

import rma.util.RMAIO;

public class RTS extends BrowserWrapper
{
	protected RTS()
	{}

	/**
	 * Open the named watershed file.
	 * @param wshdName   watershed filename
	 */
	@Scriptable
	public Watershed openWatershed( String wshdName )
	{
		// Every project location is searched in list order, and the first directory that holds a
		// file with this name is used. A null return means no location has the file.
		String dirName = findProjectDirectory( wshdName );
		if ( dirName == null )
		{
			System.out.println( "openWatershed:failed to find location for " + wshdName );
			return null;
		}
		// Null is also returned when the opened project is not a Watershed.
		Project	proj = openProject( RMAIO.concatPath( dirName, wshdName ));
		if ( proj instanceof Watershed )
			return (Watershed) proj;
		return null;
	}

	/**
	 * Close the current watershed file.
	 */
	@Scriptable
	public boolean closeWatershed()
	{
		return closeProject();
	}

	/**
	 * Determine if watershed exists in one of the project location dirs.
	 */
	private String findProjectDirectory( String wshdName )
	{
		// Null entries are skipped. The location's directory is returned, not the joined file
		// path.
		List	locs = ProjectLocationManager.getProjectLocations( true );
		for ( int i = 0; i < locs.size(); ++i )
		{
			ProjectLocation loc = (ProjectLocation) locs.get( i );
			if ( loc != null )
			{
				String wshdPath = RMAIO.concatPath( loc.getProjectDirectory(), wshdName );
				if ( FileManagerImpl.getFileManager().fileExists( wshdPath ))
					return loc.getProjectDirectory();
			}
		}
		return null;
	}

	/**
	 * Boolean, Determine if watershed file is open.
	 */
	@Scriptable
	static public boolean isWatershedOpened()
	{
		return isProjectOpened();
	}

	/**
	 * Watershed, returns watershed interface to current file.
	 */
	@Scriptable
	static public Watershed getWatershed()
	{
		Project	proj = Project.getCurrentProject();
		if ( proj instanceof Watershed )
			return (Watershed) proj;
		return null;
	}

	/**
	 * RtsTab, the current selected module.
	 */
	@Scriptable
	static public RtsTab getCurrentModule()
	{
		// The active tab is cast to RtsTab, so it must be one of the module tabs.
		return (RtsTab) client.RTS.getBrowserFrame().getActiveTab();
	}

	/**
	 * Select the named module.
	 * @return false if name is null or no module has that title
	 */
	@Scriptable
	static public boolean selectModule( String name )
	{
		if ( name == null )
			return false;
		RtsTab	modules[] = client.RTS.getBrowserFrame().getModules();
		for ( int i = 0; i < modules.length; ++i )
		{
			// Titles are compared without regard to case, and only the first matching module is
			// activated.
			if ( name.equalsIgnoreCase( modules[ i ].getTabTitle() ))
			{
				client.RTS.getBrowserFrame().setActiveTab( (JComponent) modules[ i ] );
				return true;	// set it and return
			}
		}
		return false;
	}

	/**
	 * Select the indexed module.
	 */
	@Scriptable
	static public void selectModule( int index )
	{
		// A negative index or one past the last module is ignored with no effect.
		if ( index < 0 )
			return;
		RtsTab	modules[] = client.RTS.getBrowserFrame().getModules();
		if ( index >= modules.length )
			return;
		client.RTS.getBrowserFrame().setActiveTab( (JComponent) modules[ index ] );
	}

}
