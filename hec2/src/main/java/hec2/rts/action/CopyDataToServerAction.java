/*
 * Copies model alternative data for a forecast on a background SwingWorker and shows a progress
 * monitor. Callers either store the settings with setCopyData and fire the action, or call
 * copyData directly. The copy mode chooses the worker: 1 uses the sync worker, which also gets the
 * revision comments; 2 uses the plain worker; any other mode closes the monitor and returns false.
 * The monitor is held in a field reachable through getProgressMonitor, and registered
 * CopyModelsListeners are called through notifyListeners.
 */
package hec2.rts.action;

import hec.serversuite.CwmsConnection;

import client.RtsI18n;
import hec2.rts.editors.CopyModelAltDataDialog;
import hec2.rts.event.CopyModelsListener;
import hec2.rts.model.Forecast;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.net.NetworkSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

/**
 *	Copies model alternative files to the server.
 */
public class CopyDataToServerAction extends RtsBrowserAction
{
	/** 
	 *  Constructor. 
	 */
	public CopyDataToServerAction()
	{
		super( 
			  RtsI18n.getI18n("RtsFrame.Action.CopyDataToServer"), // text
			  null,		// icon
			  "copyDataToServer" );		// id
	}
	
	/**
	 * The given alternatives replace the stored list's contents, while the parent, forecast and
	 * other settings are stored as passed.
	 */
	public void setCopyData( List<RunModelAlternative> altsToCopy, 
				Component parent, int fileCopyMode, Forecast forecast, 
				boolean saveChangestoServer, String revisionComments )
	{
		_altsToCopy.clear();
		_altsToCopy.addAll( altsToCopy );
		_parent = parent;
		_copyMode = fileCopyMode;
		_forecast = forecast;
		_saveChangesToServer = saveChangestoServer;
		_revisionComments = revisionComments;
	}

	/**
	 *  Copy the model alternative files set by setCopyData.
	 */
	public void actionPerformed( ActionEvent e )
	{
		// Firing the action always asks for listeners to be notified of the results.
		copyData( _altsToCopy, _parent, _copyMode, _forecast, _saveChangesToServer, _revisionComments, true );
	}
	
	/**
	 *  Copy the model alternative files in a background worker chosen by the copy mode.
	 */
	public boolean copyData( List<RunModelAlternative> altsToCopy, 
				Component parent, int fileCopyMode, Forecast forecast, 
				boolean saveChangestoServer, String revisionComments, 
				boolean notifyListenersOfResults )
	{
		String title = RtsI18n.getI18n( "CopyForecastRunsProgress.Title" ).getText();
		
		String note = RtsI18n.getI18n( "CopyForecastRunsProgress.Msg.Initializing" ).getText();
		int numOfChunks = altsToCopy.size();
		// The monitor's range is 0 to 100, and the zero delays make it decide and pop up at once.
		_progressMonitor = new ProgressMonitor( parent, title, note, 0, 100 );
		_progressMonitor.setMillisToDecideToPopup( 0 );
		_progressMonitor.setMillisToPopup(0);
		_progressMonitor.setProgress( 0 );

		SwingWorker worker = null;

		// For example, mode 3 matches neither branch, so no worker is created.
		if (fileCopyMode == 1)
		{
			worker = new CopyDataToServerSyncWorker(this, altsToCopy, fileCopyMode, forecast, 
								saveChangestoServer, revisionComments, parent, notifyListenersOfResults);
		}
		else if (fileCopyMode == 2)
		{
			worker = new CopyDataToServerWorker(this, altsToCopy,fileCopyMode, forecast, 
								saveChangestoServer, parent, notifyListenersOfResults);
		}
		if (worker == null)
		{
			_progressMonitor.close();
			return false;
		}
		// The listener is added before execute, so it is in place before the worker starts
		// running.
		worker.addPropertyChangeListener( new ProgressPropertyListener( this, worker ) );
		worker.execute();

		// True only means a worker was started, not that the copy succeeded.
		return true;
	}
	
	private List _listeners = new ArrayList();
	protected void notifyListeners()
	{
		if( _listeners == null )
			return;
		// Iterating from last to first means a listener that removes itself in copyComplete does
		// not cause another listener to be skipped.
		for( int i=_listeners.size()-1; i>=0; --i )
		{
			CopyModelsListener cml = (CopyModelsListener)_listeners.get( i );
			cml.copyComplete( this );
		}
	}
	public void addCopyModelsListener( CopyModelsListener cml )
	{
		// Null listeners are ignored, but the same listener can be added more than once.
		if( cml == null )
			return;
		_listeners.add( cml );
	}
	public void removeCopyModelsListener( CopyModelsListener cml )
	{
		_listeners.remove( cml );
	}
	
	/** Check if network flags and cwms connection are ok for saving model data to server */
	public boolean canSaveToServer()
	{
		// Returns false when the network flag is off, or when there is neither a CWMS connection
		// nor a watershed on the server.
		if( !NetworkSettings.isNetworkable()  )
			return false;
		if( !CwmsConnection.isConnected() && !CopyModelAltDataDialog.isWatershedOnServer() )
			return false;
		return true;
	}
	
	static ProgressMonitor getProgressMonitor( CopyDataToServerAction action )
	{
		return action._progressMonitor;
	}
	
	/**
	 * Replaced by a new monitor on each copyData call.
	 */
	private ProgressMonitor _progressMonitor;
	private List<RunModelAlternative> _altsToCopy = new ArrayList<RunModelAlternative>();
	private Component _parent;
	private int _copyMode;
	private Forecast _forecast;
	private boolean _saveChangesToServer;
	private String _revisionComments;
}
