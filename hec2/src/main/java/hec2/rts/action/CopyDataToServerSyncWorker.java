/*
 * Copies the selected model alternatives' files in the background. When _saveChangesToServer is
 * set, it then queries the named server's latest revision and hands the same list to a
 * ModelUploadThread. Hiding the parent window and closing the progress monitor happen in a finally
 * block, so they run whether or not the copy throws.
 */
package hec2.rts.action;

import hec2.rts.io.ModelUploadThread;
import hec2.rts.model.Forecast;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Component;
import java.util.HashSet;
import java.util.List;

public class CopyDataToServerSyncWorker extends CopyModelFilesWorker {
	private String serverName;
	
	final CopyDataToServerAction action;
	
	public CopyDataToServerSyncWorker(CopyDataToServerAction action, List modelAltsToCopy, int model_duration, 
			Forecast f, boolean saveChangesToServer, String serverName, 
			Component parentComponent, boolean closeParentWhenComplete) {
		super(action, modelAltsToCopy, model_duration, f, saveChangesToServer, parentComponent, closeParentWhenComplete);
		this.action = action;
		this.serverName = serverName;
	}
	@Override
	public Void doInBackground() {
		try {
			copyModelFiles(new HashSet<String>());
			if (_saveChangesToServer) {
				RevisionUtilities.getLatestServerRevision(serverName);
				// The upload runs on its own thread, so doInBackground returns without waiting for
				// it.
				new  ModelUploadThread(_modelAltsToCopy, 
										serverName).start();
			}
		} catch (final Exception e) {
			System.out.println("doInBackground:exception copying forecast runs "+e);
		} finally {
			try {
				//only do close actions if doInBackground was called
				//with auto-close ON
				if (_closeParentWhenComplete) {
					System.out.println("doInBackground:closing");
					_parentComponent.setVisible(false);
				}
			} catch (Exception e) {
				throw e;
			}
			// This closes the monitor even after a failed copy; unlike CopyDataToServerWorker, no
			// listeners are notified here.
			CopyDataToServerAction.getProgressMonitor(action).close();
		}
		return null;
	}
}
