/*
 * Copies model alternative files in one of two ways. With server saves on, doInBackground starts a
 * CopyListTask thread with this worker and the list; otherwise it calls doCopy directly. doCopy
 * copies the files, and its finally block hides the parent when asked, closes the progress monitor
 * and notifies the action's listeners. The static runCopy gives package code access to the private
 * doCopy.
 */
package hec2.rts.action;

import hec2.rts.model.Forecast;

import java.awt.Component;
import java.util.HashSet;
import java.util.List;

public class CopyDataToServerWorker extends CopyModelFilesWorker {
	
	final CopyDataToServerAction action;
	
	public CopyDataToServerWorker(CopyDataToServerAction action, List modelAltsToCopy,
			int model_duration, Forecast f,
			boolean saveChangesToServer, Component parentComponent,
			boolean closeParentWhenComplete) {
		super(action, modelAltsToCopy, model_duration, f, saveChangesToServer, parentComponent, closeParentWhenComplete);
		this.action = action;
	}
	@Override
	public Void doInBackground() {
		if (_saveChangesToServer) {
			// The task runs on its own thread, so doInBackground returns at once and done() can
			// fire before any copying has happened.
			new CopyListTask(this, _modelAltsToCopy).start();
		}
		else {
			doCopy();
		}
		return null;
	}
	@Override
	public void done() {
		// With server saves on, doCopy closes the monitor and notifies listeners once the copy has run.
		if (!_saveChangesToServer)
			super.done();
	}
	private void doCopy() {
		try {
			copyModelFiles(new HashSet<String>());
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
				// This runs after every copy attempt, whether it succeeded or threw, so the
				// monitor never stays open.
				CopyDataToServerAction.getProgressMonitor(action).close();
				action.notifyListeners();
			} catch (final Exception e) {
				throw e;
			}
		}
	}
	/**
	 * This is a static, package-level route into the private doCopy for code that holds a worker.
	 */
	static void runCopy(CopyDataToServerWorker worker) {
		worker.doCopy();
	}
}
