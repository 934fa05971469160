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
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.util.RmiServices;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.ui.ProgressMessageListener;

import java.awt.Color;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Launches a <code>SynchronizeWatershedAction</code> to upload a model to the server
 * from the local drive
 */

public class ModelUploadThread extends Thread
{
	/** the model to copy to server */
	private List<RunModelAlternative> models;
	
	private ProgressMessageTab progressTab;
	
	/** title for the browser messages */
    private static final String TITLE = "Copy To Server";
    
    private String revisionDescription;
	
	public ModelUploadThread( List<RunModelAlternative> models, String revisionDescription )
	{
		super( "CopyModelToServer" );
		// Priority is kept low so the copy competes less with normal-priority threads.
		setPriority( Thread.MIN_PRIORITY + 2 );
		this.models = models;
		this.revisionDescription = revisionDescription;
	}
	/**
	 * @param plugin
	 * @param projectDir
	 * @return the absolute path of the plugin local folder 
	 */
	private String pluginLocalPath( SimpleRtsPlugin plugin, String projectDir )
	{
		String pluginDir = plugin.getDirectory();
		if ( RMAIO.isFullPath(pluginDir) )
			pluginDir = RMAIO.getFileFromPath(pluginDir);

		return RMAIO.concatPath( projectDir, pluginDir );

	}
	private List<String> getProgramNames()
	{
		List<String> programs = new ArrayList<String>();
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
    	// With no models or no program names, nothing is posted and no plugin is closed.
    	if ( models == null || models.isEmpty()) {
    		return;
    	}
        List<String> programs = getProgramNames();
        if ( programs.isEmpty() ) {
            return;
        }
		Browser.getBrowserFrame().addMessage( TITLE, "Starting Copy to Server", true );

		Project project = Project.getCurrentProject();
		String projectDir = project.getProjectDirectory();

		List<SynchronizeWatershedAction> actions = new ArrayList<SynchronizeWatershedAction>();

		RmiFileManager fileManager = CwmsConnection.getFileManager();
		// Without a CwmsConnection manager, a red message is posted and no plugin is closed.
		if (fileManager == null)
		{
			Message message = new Message(
			"Failed to get RmiFileManager so no models files will be updated on server", Color.RED);
			Browser.getBrowserFrame().addMessage(TITLE, message );
			return;
		}

		RemoteFileManagerAdapter adapter = new RemoteFileManagerAdapter( fileManager );

		// setup the actions to Synchronize the models to the server
		ProgressMessageListener progressListener = new ProgressMessageListener( TITLE );

		for( int i=0; i<programs.size(); i++)
		{
			String programName = programs.get(i);
			SimpleRtsPlugin rts = RtsPluginManager.getPlugin( programName );
			if (rts == null)
			{
				System.out.println( "CopyModelToServer:failed to find plugin for " + programName );
			}
			else
			{
			    // A program with no plugin is logged and skipped; the remaining programs still get
			    // actions.
			    SynchronizeWatershedAction action = createUploadAction(rts, projectDir, programName, progressListener);
			    if ( action != null )
			        actions.add( action );
			}
		}

		for( int i=0; i<actions.size(); i++)
		{	
			Browser.getBrowserFrame().addMessage(TITLE, "Starting upload of " + actions.get( i ).getValue(SynchronizeWatershedAction.NAME));   	        
			// Uploads start one after another in plugin order, each with a null event.
			actions.get(i).actionPerformed( null );
		}


	}
	/**
	 * Creates the Synchronize Action class.  The action keeps the SimpleRtsPlugin so that it can close
	 * the DSS file after the new Synchronize Action is executed.  Since the files are likely modified.
	 * 
	 * @param plugin
	 * @param projectDir
	 * @param programName
	 * @param progressListener
	 * @return the upload action
	 */
	private SynchronizeWatershedAction createUploadAction( SimpleRtsPlugin plugin, String projectDir, String programName, ProgressMessageListener progressListener)
	{
	    // The raw plugin directory names the remote folder, while only its last part is placed
	    // under projectDir for the local folder.
	    String pluginDir = plugin.getDirectory();
	    String pluginLocalPath = pluginLocalPath( plugin, projectDir );
	    // The plugin is closed here before the upload and again in the action's done().
	    plugin.close( false );

	    // Each action gets its own adapter from a fresh CwmsConnection lookup.
	    RmiFileManager fileManager = CwmsConnection.getFileManager();
	    RemoteFileManagerAdapter adapter = new RemoteFileManagerAdapter( fileManager );

		SynchronizeWatershedAction action = new SynchronizeWatershedAction( false, adapter )
		{
			@Override
			public void done()
			{
				// the files are likely modified, so close the plugin's DSS file
				plugin.close( false );
			}
		};

		action.putValue( SynchronizeWatershedAction.NAME, programName);
		action.setIsDownload( false );
		action.setLocalWatershedDetails( programName, pluginLocalPath );
		action.setProgressListener( progressListener );
		action.setType( "Model" );
	    // Uploads recurse into subfolders.
	    action.setRecurseFolders(true);

		// When the remote folder does not resolve, a red message is posted and no action is created.
		// getRemoteWatershedDir returns null when there is no manager or a remote call fails.
		Identifier identifier = getRemoteWatershedDir( pluginDir );
		if ( identifier == null )
		{
			Message message = new Message( "Failed to find the server folder for " + programName, Color.RED );
			Browser.getBrowserFrame().addMessage( TITLE, message );
			return null;
		}
	    Revision lastServerRev = RevisionUtilities.getLatestServerRevision( identifier.getPath() );
	    // Revision info is set only when the server already has a revision for this folder.
	    // Otherwise revisionDescription is not attached.
	    if (lastServerRev != null) {
	        String dssFilePath = getUploadRevisionPath( lastServerRev, programName );
	        action.setRevisionInfo(dssFilePath, revisionDescription);
	    }
		
		// The remote details are set after the revision info, using the same identifier the
		// revision was looked up with.
		action.setRemoteWatershedDetails( programName, identifier );
			
		Browser.getBrowserFrame().addMessage(TITLE, "Uploading " + programName + " files to " + identifier.getPath() );
		Browser.getBrowserFrame().addMessage(TITLE, "Uploading local folder " + pluginLocalPath );
		return action;
	}
	/**
	 * we have to get the dss path for the latest upload revision file so that we can use it to
	 * find the new revision file on the server
	 * @param curRev the latest server revision
	 * @param programName
	 * @return the dss path of the upload revision
	 */
	private String getUploadRevisionPath( Revision curRev, String programName) 
	{
	    // Derived from the program name and the number of the latest server revision.
	    return RevisionUtilities.getUploadRevisionDssPath( programName, curRev.getRevision() );
	}


   /**
     * find the remote subfolder associated with a model
     * @param modelDir the directory
     */
    private Identifier getRemoteWatershedDir( String modelDir )
    {
        // Builds the server folder CWMS_HOME, "watershed", the last name of the project directory,
        // then the last name of modelDir, ending in a separator. Opens it, or creates it if
        // openFile returns null. Returns null when there is no manager or a remote call fails.
        RmiFileManager fileManager = RmiServices.getRmiFileManager();
        if ( fileManager != null)
        {
            try
            {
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

                // Either '/' or '\\' counts as an existing separator, so no second one is added.
                if ( !modelDir.endsWith("/") && !modelDir.endsWith("\\"))
                    modelDir = modelDir + "/";


                Identifier id = new Identifier( modelDir );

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
}
