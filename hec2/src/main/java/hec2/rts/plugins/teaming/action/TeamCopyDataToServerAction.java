/*
 * Extends the copy-data-to-server step so that, once the copy finishes, a team sync dialog offers
 * to push the copied models to the master. copyData records its inputs in fields and marks each
 * model's compute options for forecast and data replacement. When saving to the server, it starts
 * a background thread that blocks on a one-count latch. This object listens to its own copies, so
 * copyComplete releases the latch, and the thread then calls copyToMaster, which queues the dialog
 * on the event thread.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.rts.action.CopyDataToServerAction;
import hec2.rts.event.CopyModelsListener;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.teaming.TeamSyncDialog;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;

/**
 * Overrides the "Copy Data To Server" action so the user is presented with a sync dialog if they are
 * saving to server. 
 */
public class TeamCopyDataToServerAction extends CopyDataToServerAction implements CopyModelsListener{
	/**
	 * Created with count 1, and replaced by a fresh count-1 latch for each copy that saves to the
	 * server.
	 */
	private CountDownLatch _copyLatch;
	private Component _parent;
	/**
	 * Result of the parent copy, read by copyToMaster on the waiting thread to decide whether to
	 * offer the sync.
	 */
	private boolean _rv;
	private List<RunModelAlternative> _altsToCopy;
	private String _revisionComments;
	
	public TeamCopyDataToServerAction(){
		super();
		addCopyModelsListener(this);
		_copyLatch = new CountDownLatch(1);
	}

	@Override
	public boolean copyData(List<RunModelAlternative> altsToCopy, Component parent, int copyMode,
			Forecast createdForecast, boolean saveChangesToServer,	String revisionComments, boolean closeParentOnCompletion)
	{
		_parent = parent;
		updateComputeOptions(altsToCopy);
		_altsToCopy = altsToCopy;
		_revisionComments = revisionComments;
		if(saveChangesToServer){
			final CountDownLatch copyLatch = new CountDownLatch(1);
			_copyLatch = copyLatch;
			// waits for the copy to complete before offering the sync to master
			Thread t = new Thread("CopyToBaseToMaster"){
				@Override
				public void run(){
					try {
						copyLatch.await();
						copyToMaster(copyMode,saveChangesToServer);
					} catch (InterruptedException e) {
						System.out.println("copyData:exception waiting for copy to complete "+e);
					}
				}
			};
			t.start();
		}
		// The result is stored in _rv as well as returned, because copyToMaster reads it from the
		// field on another thread.
		_rv = super.copyData(altsToCopy, parent, copyMode, createdForecast, saveChangesToServer,
				revisionComments, closeParentOnCompletion);
		
		return _rv;
	}

	/**
	 * Only compute options that are ComputeOptions instances are changed, and others are left as
	 * they are. This runs on every copy, whether or not it goes to the server.
	 */
	public void updateComputeOptions(List<RunModelAlternative> altsToCopy) {
		for(RunModelAlternative modelAltPair: altsToCopy) {
			if (modelAltPair.getModelAlternative().getComputeOptions() instanceof ComputeOptions) {
				((ComputeOptions) modelAltPair.getModelAlternative().getComputeOptions()).setComputeOptionsType(ComputeOptions.ComputeOptionsType.ForecastAndDataReplacement);
			}
		}
	}

	protected void copyToMaster(final int copyMode, final boolean saveChangesToServer) {
		System.out.println("copyToMaster:rv="+_rv);
		// The dialog is offered only when the copy succeeded, the copy mode is 1 and the save
		// targets the server; otherwise nothing happens.
		if(_rv && copyMode == 1 && saveChangesToServer){
			// Swing components must be created on the event dispatch thread, but this method runs
			// on the background waiting thread.
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run() {
					TeamSyncDialog dlg = new TeamSyncDialog(Browser.getBrowserFrame(),false);
					if(_altsToCopy!=null){
						List<String>selectedModels = new ArrayList<String>();
						for(int i=0;i<_altsToCopy.size();i++){
							selectedModels.add(_altsToCopy.get(i).getModelAlternative().getProgram());
						}
						dlg.setSelectedModels(selectedModels);
					}
					dlg.setRevisionComments(_revisionComments);
					dlg.setModal(true);
					// A parent that is a dialog is hidden first, so only the modal sync dialog
					// stays on screen.
					if(_parent instanceof JDialog){
						_parent.setVisible(false);
					}
					dlg.setVisible(true);
				}
			});
		}
	}

	/**
	 * Saving to the server is allowed only for a watershed project whose shared options exist and
	 * mark it as shared.
	 */
	@Override
	public boolean canSaveToServer(){
		Project prj = Project.getCurrentProject();
		if(prj instanceof Watershed){
			Watershed wksp = (Watershed)prj;
			SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
			if(opts!=null){
				return opts.isShared();
			}
		}
		return false;
	}

	@Override
	public void copyComplete(CopyDataToServerAction copyDataToServerAction) {
		_copyLatch.countDown();
	}

}
