package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.ui.ProgressListener;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class NativeModelSynchAction extends AbstractAction {

	public static final Logger logger = Logger.getLogger(NativeModelSynchAction.class.getName());

	CompositeProgressListener _pl = new CompositeProgressListener();
	
	/**
	 * Native models to synchronize: one collection per synchronizer.
	 */
	private final Map<NativeModelSynchronizer, Collection<NamedType>> _synchables;
	
	private FileOpener _fo;
	private Identifier _destStudy;
	private ExecutorService _es;
	private boolean hadFailures = false;
	/**
	 * @param synchables maps each synchronizer to the models to synchronize for that synchronizer.
	 * @param fo the file opener passed to each synchronizer.
	 * @param es executor passed to each synchronizer
	 * @param destStudy the destination study passed to each synchronizer.
	 */
	public NativeModelSynchAction(Map<NativeModelSynchronizer, Collection<NamedType>> synchables, FileOpener fo, ExecutorService es, Identifier destStudy) {
		this._synchables = synchables;
		this._fo = fo;
		this._es = es;
		this._destStudy = destStudy;
	}

	/**
	 * From the passed in _synchables items, synch each individual item
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		logger.fine("Synch actionPerformed, isEDT:" + SwingUtilities.isEventDispatchThread());
		// Every synch runs on the calling thread, one model after another; _es is only handed to
		// each synchronizer.
		for (Map.Entry<NativeModelSynchronizer, Collection<NamedType>> synchable : _synchables.entrySet()) {
			//all synchables for a Synchronizer
			NativeModelSynchronizer ms = synchable.getKey();
			Collection<NamedType> models = synchable.getValue();
			logger.fine("Found " + models.size() + " native models to synch for " + ms.toString());
			for (NamedType model : models) {
				logger.fine("starting synch for:" + model);
				boolean success = ms.synch(model, this._fo, this._es, this._destStudy);
				// A failure does not stop the loop; remaining models still synch. hadFailures is
				// never reset, so it also reports failures from earlier runs.
				if (!success) {
					hadFailures = true; //at least one synch failed
					logger.warning("Native Model Synch for " + model.toString() + " failed.");
				}
			}
		}
	}

	/**
	 * Adds rather than replaces: each call registers one more listener on the composite.
	 */
	public void setProgressListener(ProgressListener pl) {
		this._pl.addProgressListener(pl);
	}

	public boolean hadFailures() {
		return hadFailures;
	}


}
