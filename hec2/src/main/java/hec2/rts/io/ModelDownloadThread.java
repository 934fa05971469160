/*
 * Downloads model files from the server for a set of model alternatives on a low-priority thread.
 * run reduces the models to distinct program names, and for each program with a registered plugin
 * builds a download-mode synchronize action that copies the server folder watershed/<project
 * folder>/<plugin folder> under CWMS_HOME into the plugin's folder in the local project. The
 * remote folder is opened through the RMI file manager, or created when opening returns null. The
 * empty done() is called on each early exit, and also when an action finishes, through the
 * action's own done() or a "complete" property change, so a subclass that overrides it learns when
 * work ends.
 */
package hec2.rts.io;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.message.ProgressMessageTab;
import com.rma.model.Project;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.serversuite.CwmsConnection;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.util.RmiServices;
import hec2.ui.ProgressMessageListener;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Launches a <code>SynchronizeWatershedAction</code> to download a model from the server
 * to the local drive
 */

public class ModelDownloadThread extends Thread
implements PropertyChangeListener
{
	/** the models to copy from the server */
	private List<RunModelAlternative> models;
	
	/** popup log for messages */
	private ProgressMessageTab progressTab;
	
	private static final String TITLE = "Copy To Server";
	
	/**
	 * The list is kept as given; a null or empty list is handled in run by calling done() and
	 * returning.
	 */
	public ModelDownloadThread( List<RunModelAlternative> models )
	{
		super( "CopyModelFromServer" );
		setPriority( Thread.MIN_PRIORITY + 2 );
		this.models = models;
	}
	
	/**
	 * find the remote subfolder associated with a model
	 * @param modelDir the directory
	 */
	private Identifier getRemoteWatershedDir( String modelDir )
	{
		RmiFileManager fileManager = RmiServices.getRmiFileManager();
		if ( fileManager != null)
		{
			try
			{
				// The server's CWMS_HOME property roots the remote path, e.g. CWMS_HOME /cwms,
				// project folder MyWs and model dir ressim give /cwms/watershed/MyWs/ressim with a
				// separator added at the end.
				String cwmsHome = fileManager.getServerProperty("CWMS_HOME");
				String watershed = RMAIO.concatPath(cwmsHome, "watershed");
				Project project = Project.getCurrentProject();
				String projectDir = project.getProjectDirectory();
				File projFile = new File(projectDir);
				watershed = RMAIO.concatPath( watershed, projFile.getName());
				
				// get the plugin local directory to host the synchronize action
				if ( RMAIO.isFullPath(modelDir) )
					modelDir = RMAIO.getFileFromPath(modelDir);

				modelDir = RMAIO.concatPath( watershed, modelDir);
				
				if ( !modelDir.endsWith("/") && !modelDir.endsWith("\\"))
					modelDir = modelDir + "/";
				
		
				Identifier id = new Identifier( modelDir );
				
				// Opening is tried first and newFile only when it returns null; a RemoteException
				// returns null, and run then passes that null on as the remote details.
				Identifier open = fileManager.openFile(UserId.getUserId(), id );
				if ( open == null)
					open = fileManager.newFile( UserId.getUserId(), id );	
	
				return open;
	
			}
			catch( RemoteException re )
			{
				System.out.println("getRemoteWatershedDir:error communicating with RmiFileManager " + re );
				return null;
			}
		}
		return null;
	}
	
	/**
	 * @param plugin
	 * @param projectDir
	 * @return the absolute path of the plugin local folder 
	 */
	private String pluginLocalPath( SimpleRtsPlugin plugin, String projectDir )
	{
		// A full plugin path is cut to its last name, so the local folder always lies under
		// projectDir.
		String pluginDir = plugin.getDirectory();
		if ( RMAIO.isFullPath(pluginDir) )
			pluginDir = RMAIO.getFileFromPath(pluginDir);
		
		return RMAIO.concatPath( projectDir, pluginDir );
		
	}
	
	private List<String> getProgramNames()
	{
		List<String> programs = new ArrayList<String>();
		// Program names are kept in first-seen order, and duplicates are skipped, so each plugin
		// gets at most one action.
		for( int i=0; i<models.size(); i++)
		{
			String program = models.get(i).getModelAlternative().getProgram();
			if ( !programs.contains( program))
			{
				programs.add( program);
			}
		}
		return programs;
		
	}
	
	public void run()
	{	
    	// With nothing to download, done() is called at once, so what waits on it goes on.
    	if ( models == null || models.isEmpty())
    	{
    		done();
    		return;
    	}
    	
    	List<String> programs = getProgramNames();
    	if ( programs.isEmpty() )
    	{
    		done();
    		return;
    	}
		
		Browser.getBrowserFrame().addMessage( TITLE, "Starting Copy from Server", true );
		
		Project project = Project.getCurrentProject();
		String projectDir = project.getProjectDirectory();
		
		List<SynchronizeWatershedAction> actions = new ArrayList<SynchronizeWatershedAction>();
		
		// The adapter is built on the CwmsConnection manager, while getRemoteWatershedDir looks
		// folders up through RmiServices.
		RmiFileManager fileManager = CwmsConnection.getFileManager();
		if ( fileManager == null )
		{
			Message message = new Message(
					"Failed to get RmiFileManager so no models files will be updated on server", Color.RED);
			Browser.getBrowserFrame().addMessage(TITLE, message );
			done();
			return;
		}
    		
		RemoteFileManagerAdapter adapter = new RemoteFileManagerAdapter( fileManager );
		
		
		// setup the actions to Synchronize the models from the server
		ProgressMessageListener progressListener = new ProgressMessageListener( TITLE );
		
		for( int i=0; i<programs.size(); i++)
		{
			String programName = programs.get(i);
			SimpleRtsPlugin rts = RtsPluginManager.getPlugin( programName );
			if ( rts == null )
			{
				System.out.println( "CopyModelFromServer:failed to find plugin for " + programName );
			}
			else
			{
				// The local path is read before the plugin is closed, and closing happens before
				// the action is built or run.
				String pluginLocalPath = pluginLocalPath( rts, projectDir );
				rts.close( false );
				String pluginDir = rts.getDirectory();
				
				// The anonymous subclass sends the action's own completion to this thread's
				// done().
				SynchronizeWatershedAction action = new SynchronizeWatershedAction( false, adapter )
				{
					@Override
					public void done()
					{
						ModelDownloadThread.this.done();
					}
				};
				
				action.putValue( SynchronizeWatershedAction.NAME, programName);
				action.setIsDownload( true );
				action.setLocalWatershedDetails( programName, pluginLocalPath );
				action.setProgressListener( progressListener );
				action.setType( "Model" );
				action.setRemoteWatershedDetails( programName, getRemoteWatershedDir( pluginDir ) );
				action.addPropertyChangeListener( this );
					
				Browser.getBrowserFrame().addMessage(TITLE, "Downloading " + programName + " files to " + pluginLocalPath );
				actions.add( action );
			}
		}
		
		// Actions are started one after another, in program order.
		for( int i=0; i<actions.size(); i++)
		{	
			Browser.getBrowserFrame().addMessage(TITLE, "Starting download of " + actions.get( i ).getValue(SynchronizeWatershedAction.NAME));   	        
			actions.get(i).actionPerformed( null );
		}
		// No plugin was found for any program, so no action will ever report back and done() is
		// called here instead.
		if ( actions.isEmpty() )
			done();
	}
	
	/**
	 * calls done when an action reports that it is complete
	 */
	public void propertyChange( PropertyChangeEvent e )
	{
		// Only the "complete" property ends a download; all other property changes are ignored.
		if ( "complete".equals( e.getPropertyName() ))
				done();
	}
	
	/**
	 * called when a download completes, does nothing here
	 */
	public void done()
	{
	}	
	
}
