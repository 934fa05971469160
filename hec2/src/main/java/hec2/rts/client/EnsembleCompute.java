/*
 * Runs one member of an ensemble forecast run, normally on an executor thread. call() walks the
 * run's model alternatives in order, or, when a single alternative was set, computes its
 * predecessors and then that one; computeModel handles each alternative. For plugins that are not
 * ensemble-aware, it copies inputs into a per-member folder: DSS records tagged with this member's
 * collection sequence are copied from the forecast DSS file, and model files are copied after
 * them. The plugin then computes there, and output records matching the run's F-part are copied
 * back into the forecast DSS file with the member number as collection sequence. Plugin locks,
 * cancellation, skip decisions, progress and the aggregate message log all belong to the shared
 * EnsembleForecastRunCompute, and every DSS search or copy across members is serialised on one
 * static lock.
 */
package hec2.rts.client;

import client.RtsI18n;

import com.rma.editors.ComputeProgressLogger;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.util.I18n;

import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.io.DSSIdentifier;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.io.watershedcopy.WatershedFileCopier;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.EnsembleComputeState;
import hec2.rts.model.EnsembleComputeWatcher;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.skiprules.model.ModelReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import rma.util.RMAIO;

/**
 * Compute an EnsembleForecast run.
 * 
 */
public class EnsembleCompute implements Callable<Boolean>,  Computable {
	/**
	 * Static, so every member shares one monitor and no two members search or copy DSS records at
	 * the same time. updateForecastDssWithDssData holds it while calling copyRecords, which takes
	 * it again; Java monitors are reentrant, so that nesting does not block.
	 */
	private static Object _dssLock = new Object();
	/**
	 * Base directory of the ensemble directory.
	 */
	public final static String ENSEMBLE_DIR = 
		RtsI18n.getI18n("EnsembleRun.Directory").getText(); //$NON-NLS-1$

	/**
	 * Parent compute that supplies the forecast and run, plugin locks, the shared cancel flag,
	 * skip and compute decisions, progress and the aggregate message log; many private helpers
	 * here only forward to it.
	 */
	private EnsembleForecastRunCompute _efrCompute;
	
	/**
	 * Executor that execute() submits this callable to; constructing the object does not start
	 * anything.
	 */
	private ExecutorService _execService;
	/**
	 * Member number. It is the collection sequence written into DSS paths, the name of the member
	 * subfolder, an argument to the message prefix, and the member number placed in the compute
	 * options.
	 */
	private int _ensembleId;
	private EnsembleForecastRun _forecastRun;
	/**
	 * Result reported by watComputeSuccessful. call() sets it on its normal exits; an exception
	 * thrown out of call() leaves the previous value.
	 */
	private boolean _computeSuccessful;
	private Forecast _forecast;
	/**
	 * True only while call() runs; the finally block of call() resets it.
	 */
	private boolean _forecastRunCompute;
	/**
	 * When null, call() uses the forecast's DSS filename instead; the chosen file and _key are
	 * passed unchanged to every computeModel call.
	 */
	private String _dssFile;
	private String _key;
	/**
	 * Plugin currently inside its compute call. It is set just before the compute and cleared in a
	 * finally block, so cancelCompute and the logger's position reports only reach a plugin while
	 * it is computing.
	 */
	private RtsPlugin _computingPlugin;
	/**
	 * Writes this member's log file (see getLogFile) and echoes error messages to the parent with
	 * _msgPrefix in front.
	 */
	private ComputeProgressLogger _computeLogger;
	/**
	 * Handed to each plugin as its compute listeners; it holds only _computeLogger.
	 */
	private List<ComputeProgressListener> _listeners;
	/**
	 * Notified by index loops with no locking, so watchers are expected to be added or removed
	 * while no compute is running.
	 */
	private List<EnsembleComputeWatcher> _watchers = new ArrayList<>();
	/**
	 * When true, addTimingMsg also prints every timing line to standard output.
	 */
	private boolean _logTimings;
	/**
	 * Set by cancelCompute and checked together with the parent's flag; nothing here clears it, so
	 * a canceled instance stays canceled.
	 */
	private volatile boolean _computeCanceled;
	private String _msgPrefix;
	/**
	 * When non-null, call() computes only the predecessors of this alternative and then the
	 * alternative itself, instead of the whole list.
	 */
	private ModelAlternative _modelAltToCompute;
	private boolean _forecastCompute;
	/**
	 * Last alternative whose compute returned ComputeFailed on the full-list path; call() clears
	 * it on entry.
	 */
	private ModelAlternative _failedModelAlt;
	
	/**
	 * Construct an compute object.
	 */
	public EnsembleCompute(EnsembleForecastRunCompute ensembleForecastRunCompute, ExecutorService execService, int ensembleId) {
		// The forecast, run and message prefix are captured once here, so the parent must already
		// hold its forecast and run when the member is built.
		_efrCompute = ensembleForecastRunCompute;
		_execService = execService;
		_forecastRun = _efrCompute.getForecastRun();
		_forecast = _efrCompute.getForecast();
		_ensembleId = ensembleId;
		_msgPrefix = RtsI18n.getI18n("EnsembleCompute.Msg.Prefix").format(_ensembleId); //$NON-NLS-1$
		// The anonymous logger loads the progress format when the log is set up, turns model
		// positions into a parent status line naming the computing plugin, and also forwards every
		// error message to the parent.
		_computeLogger = new ComputeProgressLogger(){
			private I18n _modelProgressMsg;
			
			@Override
			public void setupLogFile() {
				// The format is resolved here so setModelPosition always has it once the log file
				// has been set up.
				_modelProgressMsg = RtsI18n.getI18n("EnsembleCompute.Msg.Progress"); //$NON-NLS-1$
				super.setupLogFile();
			}

			public Computable getComputable() {
				return EnsembleCompute.this;
			}

            public void setModelPosition(int modelPosition) {
				// Position updates arriving while no plugin is computing are dropped, because
				// _computingPlugin is null outside the plugin compute.
				if(_computingPlugin != null) {
					setMainComputeStatus(_modelProgressMsg.format(new Object[]{_computingPlugin.getName(),modelPosition}));
				}
            }

			/**
			 * Override the "normal" method for adding error messages
			 * and also add error messages to the "main" compute info
			 * in the {@link EnsembleForecastRunCompute} object.
			 * @param msg Error message to add.
			 */
			@Override
			public void addErrorMessage(String msg) {
				// The prefix tells the parent which member produced the error; the plain message
				// still goes to this member's own log through super.
				_efrCompute.addComputeErrorMessage(_msgPrefix + ": " + msg); //$NON-NLS-1$
				super.addErrorMessage(msg);
			}
		};
		// The log file is opened here and closed in the finally block of call(), so each call()
		// ends the log this constructor started.
		_computeLogger.setupLogFile();
		_listeners = new ArrayList<>(1);
		_listeners.add(_computeLogger);
		
		// Boolean.getBoolean is true only when the system property exists and equals "true",
		// ignoring case; any other value leaves timings off.
		if(Boolean.getBoolean("EnsembleCompute.TimeCompute")) { //$NON-NLS-1$
			_logTimings = true;
		}
	}
	/**
	 * Submit this ensemble compute to the execution service.
	 */
	public Future<Boolean> execute() {
		// The returned Future yields call()'s Boolean; an exception thrown by call() surfaces from
		// Future.get wrapped in an ExecutionException.
		return _execService.submit(this);
	}

	@Override
    public Boolean call() throws Exception {
		_forecastRunCompute = true;
		_failedModelAlt = null;
		
		long t1 = System.currentTimeMillis();
		try {
			setStateForWatchers(EnsembleComputeState.Initializing);
			// A file set in _dssFile takes precedence; otherwise the forecast's own DSS file
			// receives all results.
			String dssFile = _dssFile;
			if(dssFile == null) {
				dssFile =_forecast.getForecastDSSFilename();
			}
			List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
			int size = modelAlts.size();
			// Starting as ComputeSkipped means the first model is not forced. Each later model is
			// forced only if the model before it returned ComputeSuccessFul. Example: A skipped,
			// then B gets alwaysCompute false; B succeeds, then C gets true.
			ComputeStatus rv = ComputeStatus.ComputeSkipped;
			
			// Log the forecast date times for all computes.
			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputingRun").format(this); //$NON-NLS-1$
			addMainComputeMessage(msg);
			addMainComputeMessage("\n"); //$NON-NLS-1$
			// Writes the forecast time window to this member's log only; the single-model path
			// writes it a second time just before computing.
			addTimeWindowToComputeWindow();
			
			// Create the ensemble directory if necessary.
			String folder = getEnsembleRunFolder();
			// The folder is forecast directory, then ENSEMBLE_DIR, then the member number. A null
			// file handle or a failed mkdirs ends call() with false before any model runs, leaving
			// _computeSuccessful unchanged.
			RmaFile eFolderFile = FileManagerImpl.getFileManager().getFile(
			    folder);
			if(eFolderFile == null) {
				msg = RtsI18n.getI18n("EnsembleCompute.Msg.FailedToGetFolder").format(folder); //$NON-NLS-1$
				addMainComputeErrorMessage(msg);
				return false;
			}
			if(!eFolderFile.exists()) {
				if(!eFolderFile.mkdirs()) {
					msg = RtsI18n.getI18n("EnsembleCompute.Msg.FailedToCreateFolder").format(folder); //$NON-NLS-1$
					addMainComputeErrorMessage(msg);
					return false;
				}
			}

			if(_modelAltToCompute != null) {
				addTimeWindowToComputeWindow();
				// Predecessors run first so the target sees their output. Only ComputeSuccessFul
				// or ComputeSkipped lets the target run; ComputeFailed or ComputeCanceled ends
				// with false. An alternative that is first, or not in the list, yields
				// ComputeSkipped here.
				rv = computePreviousModels(_modelAltToCompute, dssFile, _key);
				if(rv != ComputeStatus.ComputeSuccessFul &&
				   rv != ComputeStatus.ComputeSkipped) {
					_computeSuccessful = false;
					return false;
				}
				addComputeModelMsgBreak(_modelAltToCompute);
				// The target is forced when the caller asked for it or when the last predecessor
				// actually computed (ComputeSuccessFul); otherwise shouldCompute still decides.
				rv = computeModel(_modelAltToCompute, _forecastCompute || rv == ComputeStatus.ComputeSuccessFul, dssFile, _key);
				
				// Progress jumps to the full model count, since this path ends the member after a
				// single target.
				_efrCompute.setComputeProgress(getModelCount());
				boolean b = _efrCompute.handleComputeReturn(rv, _modelAltToCompute);
				_computeSuccessful = b;
				if(b) {
					_efrCompute.incrementProgress();
				}
				return b;
			} 
			
			// Cancellation is checked before each model. A cancel seen here ends the loop normally
			// rather than through the failure return below.
			for(int i=0; i<size && !isComputeCanceled(); i++) {
				ModelAlternative modelAlt = modelAlts.get(i);
				if(modelAlt != null) {
					// Handle any key changes for the next model alternative
					// due to what might have changed above.
					_efrCompute.updateKey(modelAlt);
					
					addComputeModelMsgBreak(modelAlt);
					long t3 = System.currentTimeMillis();
					rv = computeModel(modelAlt, rv == ComputeStatus.ComputeSuccessFul, dssFile, _key);
					// Failure is recorded before handleComputeReturn runs, so getFailedModel names
					// the alternative even when the parent lets the run continue.
					if(ComputeStatus.ComputeFailed == rv) {
						_computeSuccessful = false;
						_failedModelAlt = modelAlt;
					}
					long t4 = System.currentTimeMillis();
					addTimingMsg(modelAlt.getProgram()+":Overall Compute Time for "+modelAlt+" took:", t3, t4); //$NON-NLS-1$ //$NON-NLS-2$
					addWatcherMsg("-------------------------"); //$NON-NLS-1$
					
					//number model runs done above for prog.
					_efrCompute.setComputeProgress(i);
					
					msg = RtsI18n.getI18n("EnsembleCompute.Msg.ComputeStatus"). //$NON-NLS-1$
					format(new Object[]{getModelAltString(modelAlt), getComputeStatus(rv)});
					addMainComputeMessage(msg);
					// The parent decides whether this status ends the member; false stops the loop
					// and returns false without computing later models.
					if(!_efrCompute.handleComputeReturn(rv, modelAlt)) {
						_computeSuccessful = false;
						msg = RtsI18n.getI18n("EnsembleCompute.Msg.ComputeFailed"). //$NON-NLS-1$
						format(getModelAltString(modelAlt));
						addMainComputeErrorMessage(msg);
						return false;
					}
					
					/** 
					 * If requested, don't run model alternatives past the
					 * currently computing one.
					 */
					ModelAlternative runThruAlt = _efrCompute.getRunThruModelAlt();
					// Identity comparison with the parent's run-through alternative. The break
					// comes before incrementProgress, so the stopping model does not advance
					// progress here.
					if(modelAlt == runThruAlt) {
						msg = RtsI18n.getI18n(
								"ForecastRun.Compute.Msg.ComputeStoppedByThruModel").format(runThruAlt.getName()); //$NON-NLS-1$
						addMainComputeMessage(msg);
						break;
					}
					_efrCompute.incrementProgress();
				}
			}
			// Reached when the list is exhausted, when the run-through alternative stopped the
			// loop, or when cancellation stopped it.
			_computeSuccessful = true;
			return _computeSuccessful;
		} finally {
	        // Runs on every exit, including the early false returns and exceptions, so the log is
	        // always closed and watchers always see Complete.
	        _computeLogger.closeLogFile();
	        _forecastRunCompute = false;
	        setStateForWatchers(EnsembleComputeState.Complete);
	        long t2 = System.currentTimeMillis();
	        addTimingMsg("Total Compute Time took:", t1, t2); //$NON-NLS-1$
		}
	}
    /**
     * Compute the model alternatives that come before the given one.
     * @param modelAltToCompute Model alternative that will be computed afterwards.
     * @param dssFile DSS file
     * @param key Forecast run key
     * @return Status of the last computed model alternative.
     */
    protected ComputeStatus computePreviousModels(ModelAlternative modelAltToCompute, String dssFile, String key) {
        // indexOf relies on equals, and only alternatives strictly before the target are computed;
        // e.g. a target at index 2 computes indexes 0 and 1. The same success-forces-next chaining
        // as call() applies, and the first status the parent rejects is returned at once.
        List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
        int idx = modelAlts.indexOf(modelAltToCompute);
		ComputeStatus rv = ComputeStatus.ComputeSkipped;
		if(idx > -1) {
			for(int i=0; i<idx; i++) {
				ModelAlternative modelAlt = modelAlts.get(i);
				addComputeModelMsgBreak(modelAlt);
				rv = computeModel(modelAlt, rv == ComputeStatus.ComputeSuccessFul, dssFile, key);
				if(!_efrCompute.handleComputeReturn(rv, modelAlt)) {
					return rv;
				}
				_efrCompute.incrementProgress();
			}
		}
		return rv;
    }
	/**
	 * Set the current state of compute the the {@link EnsembleComputeWatcher}s.
	 * @param state State of ensemble compute.
	 */
	private void setStateForWatchers(EnsembleComputeState state) {
		// Index loop over the shared watcher list; each watcher receives the same state.
		for(int i=0; i < _watchers.size(); i++) {
			_watchers.get(i).setComputingState(state);
		}
	}
	/**
	 * Set the current model alt being computed for the {@link EnsembleComputeWatcher}s.
	 * @param model Name of the model alternative to compute.
	 */
	private void setModelForWatchers(String model) {
		for(int i=0; i < _watchers.size(); i++) {
			_watchers.get(i).setComputingModelName(model);
		}
	}
	/** Get a displayable string for a compute status. */
	private static String getComputeStatus(ComputeStatus rv) {
		// A null status still yields a displayable text from the resources.
		if(rv != null) {
			return rv.toString();
		}
		return RtsI18n.getI18n("ComputeStatus.Unknown").getText(); //$NON-NLS-1$
	}

	/**
	 * Add a separator and a "computing model" message before a model compute.
	 */
	private void addComputeModelMsgBreak(ModelAlternative modelAlt) {
		// Null alternatives add nothing, so callers need not check first.
		if(modelAlt != null) {
			addMainComputeMessage("\n"); //$NON-NLS-1$
			addMainComputeMessage("---------------------------------"); //$NON-NLS-1$
			String msg = RtsI18n.getI18n(
				"ForecastRun.Compute.Msg.ComputingModel"). //$NON-NLS-1$
				format(new Object[] {
					modelAlt.getProgram(),
					modelAlt
				}); 
			addMainComputeMessage(msg);
			addMainComputeMessage("\n"); //$NON-NLS-1$
		}
	}

	/**
	 * Compute a ModelAlternative for an EnsembleForecast. The basic logic is to 
	 * extract the DSS data needed by the models to a DSS file located in a 
	 * sub-directory of the ensemble run folder. To this DSS file the plugin is allowed 
	 * to store output that will eventually be extracted from the DSS file and
	 * stored in the parent Forecast's DSS file. Essentially steps are:
	 * <ul>
	 *   <li>Extract DSS for plugins that are not Ensemble aware.</li>
	 *   <br>
	 *   <li>Extract other files needed by the plugins that are not
	 *   Ensemble aware.</li>
	 *   <br>
	 *   <li>Compute the model, storing output in the same DSS file that
	 *  was extracted above.</li>
	 *  <br>
	 *  <li>Copy the output stored in the Ensemble sub-directory that is
	 *  needed by other plugins to the parent Forecasts's directory.</li>
	 * </ul>
	 * 
	 * @param modelAlt Model alternative to compute
	 * @param alwaysCompute Compute even if the model alternative doesn't need to be computed.
	 * @return {@link ComputeStatus}
	 */
	public ComputeStatus computeModel(ModelAlternative modelAlt, boolean alwaysCompute, String dssFile, String key) {
		// Watchers go back to Initializing for every alternative; they then see CopyingDss,
		// CopyingFiles, Computing and CopyingResults in that order, and each stage may be left
		// out.
		setStateForWatchers(EnsembleComputeState.Initializing);
		if(!_forecastRunCompute) {
		}
		// A null alternative counts as skipped, so it never stops the run.
		if (modelAlt == null) {
			return ComputeStatus.ComputeSkipped;
		}
		setModelForWatchers(modelAlt.getName());
		
		/**
		 * Skip any "skipped" model alternatives.
		 */
		preComputeModelCheck(modelAlt);
		if(shouldSkipModel(modelAlt)) {
			String msg = RtsI18n.getI18n(
					"ForecastRun.Compute.Msg.SkipModelCompute").format(modelAlt);
			addMainComputeMessage(msg);
			return ComputeStatus.ComputeSkipped;
		}
		
		String program = modelAlt.getProgram();
		// A missing plugin also fails this instanceof test, giving ComputeFailed with the message
		// formatted from null.
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		// Make sure the plugin is a computable plugin
		if(!(plugin instanceof RtsPlugin)) {
			String msg = RtsI18n.getI18n(
			"ForecastRun.Compute.Msg.InvalidPlugin"). //$NON-NLS-1$
			format(plugin);
			addMainComputeErrorMessage(msg);
			return ComputeStatus.ComputeFailed;
		}
		RtsPlugin rtsPlugin = (RtsPlugin) plugin;
		boolean lockedPlugin = false;
		try {
		    // This check sits inside the try so the finally block still closes the member and
		    // forecast DSS files on this early return.
		    if (!(rtsPlugin instanceof ComputablePlugin)) {
		        String msg = RtsI18n.getI18n(
		            "EnsembleCompute.Msg.PluginNotComputable").format(
		                rtsPlugin);
		        addMainComputeErrorMessage(msg);
		        return ComputeStatus.ComputeFailed;
		    }
		    // Lock since this is a ComputablePlugin.
		    System.out.println("computeModel:locking "+rtsPlugin); //$NON-NLS-1$
		    long t1 = System.currentTimeMillis();
		    // Locking goes through the parent so members share plugin access. lockedPlugin records
		    // whether the finally block must unlock, and cancellation is checked right after
		    // locking so a cancel that arrived meanwhile stops the compute before any work.
		    lockedPlugin = lockPlugin(rtsPlugin);
		    if(_computeCanceled) {
		        return ComputeStatus.ComputeCanceled;
		    }
		    long t2 = System.currentTimeMillis();
		    addTimingMsg(modelAlt.getProgram()+":Locking Plugin Took:", t1, t2); //$NON-NLS-1$

		    // If not an ensemble plugin, then copy dss files.
		    boolean copyFiles = true;
		    // Ensemble-aware alternatives handle their own data, so all copy-in and copy-out steps
		    // are skipped for them; any other plugin copies.
		    if (plugin instanceof EnsemblePlugin) {
		        EnsemblePlugin ePlugin = (EnsemblePlugin) plugin;
		        copyFiles = !ePlugin.isEnsembleAlt(modelAlt);
		    }
            // Fill these in here in case they were filled in earlier
            // and the model was skipped.
            if (!fillinComputeOptions(modelAlt, dssFile, key, copyFiles)) {
                String msg = RtsI18n.getI18n(
                    "EnsembleCompute.Msg.ComputeOptionsFailed").format(//$NON-NLS-1$
                        getModelAltString(modelAlt));
                addMainComputeErrorMessage(msg);
                return ComputeStatus.ComputeFailed;
            }

            /**
             * See if the model alternative should be skipped.
             */
            if(!alwaysCompute &&
              !_efrCompute.shouldCompute(modelAlt)) {
                String msg =
                    RtsI18n.getI18n("ForecastRun.Compute.Msg.SkippedRun").format(//$NON-NLS-1$
                        new Object[] {modelAlt.getProgram(),modelAlt});
                addMainComputeMessage(msg);
                return ComputeStatus.ComputeSkipped;
            }
			
			// The order matters. DSS inputs come first, then the plugin's forecast is closed so it
			// writes changed watershed files into the forecast directory, and only then are files
			// copied into the member folder so they include those changes.
			if(copyFiles) {
				if(isComputeCanceled()) {
			        return ComputeStatus.ComputeCanceled;
				}
				
				setStateForWatchers(EnsembleComputeState.CopyingDss);
				t1 = System.currentTimeMillis();
				if(!copyDssToEnsembleFolder(modelAlt)) {
					return ComputeStatus.ComputeFailed;
				}
				t2 = System.currentTimeMillis();
				addTimingMsg(modelAlt.getProgram()+":Copying DSS to Ensemble folder for "+modelAlt+" took:", t1, t2); //$NON-NLS-1$ //$NON-NLS-2$
				if(isComputeCanceled()) {
			        return ComputeStatus.ComputeCanceled;
				}
				/**
				 * Close the plugin forecast so it copies files, primarily watershed files that have been
				 * changed from the original if pre-connected.
				 */
				t1 = System.currentTimeMillis();
				closePluginWatershed(modelAlt);
				t2 = System.currentTimeMillis();
				addTimingMsg(modelAlt.getProgram()+":Closing "+modelAlt.getProgram()+"Plugin watershed took:", t1, t2);  //$NON-NLS-1$ //$NON-NLS-2$
				
				// Copy other files to ensemble folder.
				setStateForWatchers(EnsembleComputeState.CopyingFiles);
				t1 = System.currentTimeMillis();
				if(!copyFilesToEnsembleFolder(modelAlt)) {
					return ComputeStatus.ComputeFailed;
				}
				t2 = System.currentTimeMillis();
				addTimingMsg(modelAlt.getProgram()+":Copying files to Ensemble folder for "+modelAlt+" took:", t1, t2); //$NON-NLS-1$ //$NON-NLS-2$
				if(isComputeCanceled()) {
			        return ComputeStatus.ComputeCanceled;
				}
			}
			
			if(isComputeCanceled()) {
		        return ComputeStatus.ComputeCanceled;
			}
			// Set before the listeners and the compute so cancelCompute can reach the plugin for
			// the whole compute call.
			_computingPlugin = rtsPlugin;
			((ComputablePlugin)rtsPlugin).setComputeListeners(getListeners());
			try {
                setStateForWatchers(EnsembleComputeState.Computing);
				t1 = System.currentTimeMillis();
				// A false result is reported as ComputeFailed with an error message; exceptions go
				// to the catch below.
				boolean rv = ((ComputablePlugin)rtsPlugin).compute(modelAlt);
				t2 = System.currentTimeMillis();
				addTimingMsg(modelAlt.getProgram()+":Compute time for "+modelAlt+" took:", t1, t2); //$NON-NLS-1$ //$NON-NLS-2$
				if(!rv) {
					String msg = RtsI18n.getI18n("EnsembleCompute.Msg.ErrorComputing").//$NON-NLS-1$
					format(getModelAltString(modelAlt));
					addMainComputeErrorMessage(msg);
					return ComputeStatus.ComputeFailed;
				}
                if(isComputeCanceled()) {
                    return ComputeStatus.ComputeCanceled;
                }
				// Results are copied back only for copying alternatives; an ensemble-aware plugin
				// wrote its output where its options pointed.
				if(copyFiles) {
                    setStateForWatchers(EnsembleComputeState.CopyingResults);
					// Update forecast.dss with model alternatives dss data
					t1 = System.currentTimeMillis();
					rv = updateForecastDssWithDssData(modelAlt);
					t2 = System.currentTimeMillis();
					addTimingMsg(modelAlt.getProgram()+":Copying results to forecast.dss for "+modelAlt+" took:", t1, t2); //$NON-NLS-1$ //$NON-NLS-2$
					if(!rv) {
						return ComputeStatus.ComputeFailed;
					}
				}
				return ComputeStatus.ComputeSuccessFul;
			} finally {
			    _computingPlugin = null;
			}
		} catch (Exception e) {
		    System.out.println("computeModel:Exception computing "+program+" "+modelAlt+" Exception "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    e.printStackTrace();
		    addMainComputeErrorMessage(e.toString());
			return ComputeStatus.ComputeFailed;
		} finally {
		    // Unlocks only when the lock was obtained. Both the member DSS file and the forecast
		    // DSS file are closed through the file manager whatever the outcome.
		    if(lockedPlugin) {
		        unlockPlugin(rtsPlugin);
		    }
			DssFileManagerImpl.getDssFileManager().close(getEnsembleDssFile(modelAlt));
			DssFileManagerImpl.getDssFileManager().close(_forecast.getForecastDSSFilename());
		}
	  }
	/**
	 * Notify watchers of a message
	 * @param msg Message
	 */
	private void addWatcherMsg(String msg) {
		// Plain message to every watcher, with nothing appended.
		for(int i=0; i<_watchers.size(); i++) {
			_watchers.get(i).addMessage(msg);
		}
	}
	
	/**
     * Send a timing message to the {@link EnsembleComputeWatcher}s, with
     * the elapsed time appended.
     * 
     * @param msg Message
     * @param t1 Start time (ms).
     * @param t2 End time (ms).
     */
	private synchronized void addTimingMsg(String msg, long t1, long t2) {
		long diff = t2 - t1;
		String logMsg = msg;
		logMsg += diff;
		for(int i=0; i<_watchers.size(); i++) {
			_watchers.get(i).addMessage(logMsg);
		}
		if(_logTimings) {
			System.out.println("addTimingMsg:"+logMsg);  //$NON-NLS-1$
		}
		
	}
	/**
	 * Close the Plugin's watershed.
	 * @param modelAlt
	 */
	private void closePluginWatershed(ModelAlternative modelAlt) {
		// A missing alternative or plugin is silently ignored. A failed closeForecast is logged as
		// an error, but the compute still goes on to copy files.
		if(modelAlt == null) {
			return;
		}
		RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(
				modelAlt.getProgram());
		if(plugin == null) {
			return;
		}
		String dir = _forecast.getForecastDirectory();
		// Log which plugin forecast is being closed.
		String msg = RtsI18n.getI18n(
			"EnsembleCompute.Msg.ClosingPluginForecast"). //$NON-NLS-1$
			format(new Object[] { dir, plugin });
		_computeLogger.addMessage(msg);
		if(!plugin.closeForecast(dir)) {
			msg =
				RtsI18n.getI18n(
					"EnsembleCompute.Msg.FailedClosingPluginForecast"). //$NON-NLS-1$
					format(new Object[]{
							dir,
							plugin});
			_computeLogger.addErrorMessage(msg);
		}
	}

	/**
	 * Returns the same list instance every time, so every plugin receives the one logger.
	 */
	private List<ComputeProgressListener> getListeners() {
		return _listeners;
	}
    /**
     * Unlocking is delegated to the parent, which holds the lock state.
     */
    private void unlockPlugin(RtsPlugin rtsPlugin) {
        _efrCompute.unlockPlugin(rtsPlugin);
    }
    /**
     * Locking is delegated to the parent; the result tells computeModel whether to unlock.
     */
    private boolean lockPlugin(RtsPlugin rtsPlugin) {
        return _efrCompute.lockPlugin(rtsPlugin);
	}
	/**
	 * Fill in compute options needed to do a compute.
	 * @param modelAlt Model alternative
	 * @param dssFile DSS file
	 * @param key Forecast run key
	 * @param notAnEnsembleModel True if this is not an ensemble model alternative.
	 * @return true/false if successful.
	 */
	private boolean fillinComputeOptions(ModelAlternative modelAlt, String dssFile, String key, boolean notAnEnsembleModel) {
		// The parent fills the options first; this method then marks the options as an ensemble
		// compute with this member's number. The return value comes from the parent alone, so the
		// overrides below happen even when filling failed.
		boolean rv = _efrCompute.fillinComputeOptions(modelAlt, dssFile, key);
		/**
		 * Tell the plugin we are an ensemble run and pass the ensemble number.
		 */
		ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
		co.setEnsembleCompute(true);
		co.setEnsembleMemberNumber(_ensembleId);
		
		if(notAnEnsembleModel) {
	        // On ensemble run, override whatever forecast directory was set.
	        co.setDssFilename(getEnsembleDssFile(modelAlt));
	        co.setRunDirectory(getEnsembleRunFolder());
		}
		_computeLogger.addLogMessage(
		    modelAlt.getComputeOptions().toString());
		return rv;
	}
	/**
	 * Gets the run folder of this ensemble member.
	 * @return Ensemble run folder.
	 */
	private String getEnsembleRunFolder() {
		// Example: forecast directory D and member 4 give D, then ENSEMBLE_DIR, then "4".
		String baseDir = _forecast.getForecastDirectory();
		String eDir = RMAIO.concatPath(baseDir,ENSEMBLE_DIR);
		eDir = RMAIO.concatPath(eDir, String.valueOf(_ensembleId));
		return eDir;
		
	}
	/**
	 * Get the DSS file to store Ensemble data in.
	 * @param modelAlt Model alternative
	 * @return DSS file.
	 */
	private String getEnsembleDssFile(ModelAlternative modelAlt) {
		// Only the file name is kept, so the result is the same whether the options point at the
		// forecast folder or already at the member folder; the finally block in computeModel
		// relies on that.
		hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
		String dssFilePath = co.getDssFilename();
		String dssFileName = RMAIO.getFileFromPath(dssFilePath);
		String folder = getEnsembleRunFolder();
		String dssFile = RMAIO.concatPath(folder, dssFileName);
		return dssFile;
	}
	/**
	 * Update the Forecaset DSS file with results from a model alternative.
	 * @param modelAlt
	 * @return true if successful.
	 */
	private boolean updateForecastDssWithDssData(ModelAlternative modelAlt) {
	    // The whole method holds the static lock. It searches the options' DSS file (the member
	    // file after fillinComputeOptions) for every record whose F-part equals the run's F-part,
	    // tags each with this member's collection sequence, and copies them into the forecast DSS
	    // file.
	    synchronized (_dssLock) {
	        String fPart = _forecastRun.getFPart(modelAlt);
	        hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
	        String dssFile = co.getDssFilename();
	        DSSIdentifier dssId = new DSSIdentifier(dssFile);
	        // copies all paths with a given f-part to Forecast.dss
	        Vector<String> srcPaths =
	            DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, "F="+fPart);
	        // A null search result counts as success, and so does an empty one, since copying zero
	        // of zero records matches.
	        if(srcPaths == null) {
	            String msg = RtsI18n.getI18n("EnsembleCompute.Msg.NoSrcDssRecords").format(
	                    new Object[]{getModelAltString(modelAlt), fPart});
	            addMainComputeMessage(msg);
	            // No source records, so there is nothing to copy.
	            return true;
	        }
	        addMainComputeMessage("Copying output DSS for "+modelAlt.getProgram()+" model "+modelAlt+" to Forecast.dss");
	        
	        DSSPathname pathname = new DSSPathname();
	        Vector<String> destPaths = new Vector<String>(srcPaths.size());
	        
	        for(int i=0; i<srcPaths.size(); i++) {
	            String path = srcPaths.get(i);
	            pathname.setPathname(path);
	            // The source and destination paths differ only in the collection sequence, which
	            // puts the member number into the F-part ahead of a "|" separator; this keeps each
	            // member's output separate in the shared forecast file.
	            pathname.setCollectionSequence(_ensembleId);
	            destPaths.add(pathname.getPathname());
	        }
	        // src and dest paths are now the same except for the ensemble sub.
	        int rv = copyRecords(dssFile, _forecast.getForecastDSSFilename(), srcPaths, destPaths);
	        // Success requires every record to copy; a partial copy is reported as a failure of
	        // the whole alternative.
	        boolean success = rv == srcPaths.size();
	        if(!success) {
	            String msg = RtsI18n.getI18n("EnsembleCompute.Msg.FailedUpdatingForecastDss").
	                    format(getModelAltString(modelAlt));
	            addMainComputeErrorMessage(msg);
	        }
	        return success;
	    }
	}
	/**
	 * Copy one or more records.
	 * @param fromDssFile
	 * @param toDssFile
	 * @param srcPaths
	 * @param destPaths
	 * @return Number of records copied.
	 */
	private int copyRecords(String fromDssFile, String toDssFile, Vector<String> srcPaths, Vector<String> destPaths) {
		int rv;
		// A new pair of DSS managers is built per call under the static lock; the count they
		// return is compared by callers against the number of source paths.
		synchronized (_dssLock) {
		    HecDSSUtilities fromDataManager = new HecDSSUtilities();
		    fromDataManager.setDSSFileName(fromDssFile);
		    HecDataManager toDataManager =
		            new HecDataManager(toDssFile);
		    addWatcherMsg("Copying records from "+fromDssFile);
		    rv = fromDataManager.copyRecordsFrom(toDataManager, srcPaths, destPaths);
		}
		return rv;
	}
	/**
	 * Copy the files to Ensemble Folder
	 * @param modelAlt
	 * @return true if successful.
	 */
	private boolean copyFilesToEnsembleFolder(ModelAlternative modelAlt) {
		// A null alternative needs no files; a missing plugin is an error.
		if(modelAlt == null) {
			return true;
		}
		RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(
				modelAlt.getProgram());
		if(plugin == null) {
			String msg = RtsI18n.getI18n(
				"EnsembleCompute.Msg.FailedFindingPlugin").format(modelAlt.getProgram()); //$NON-NLS-1$
			addMainComputeErrorMessage(msg);
			return false;
		}
		String forecastDir = _forecast.getForecastDirectory();
		String ensembleDir = modelAlt.getComputeOptions().getRunDirectory();
		// An ensemble plugin that copies its own folder does so instead of WatershedFileCopier; an
		// IOException message is logged and counts as failure.
		if(plugin instanceof EnsemblePlugin) {
			EnsemblePlugin eplugin = (EnsemblePlugin)plugin;
			if(eplugin.selfCopiesFolder()) {
				try {
					return eplugin.copyFilesToEnsembleFolder(forecastDir, ensembleDir);
				} catch (IOException e) {
					addMainComputeErrorMessage(e.getMessage());
					return false;
				}
			}
		}
		String msg = RtsI18n.getI18n("EnsembleCompute.Msg.CopyingFiles").format(new Object[]{plugin, ensembleDir}); //$NON-NLS-1$
		addMainComputeMessage(msg);
		WatershedFileCopier copier = new WatershedFileCopier(plugin, forecastDir, ensembleDir, this);
		try {
			// WatershedFileCopier runs synchronously on this thread through call(), not through the
			// executor; when it fails, every file it lists as failed is logged.
			boolean rv = copier.call();
			if(!rv) {
				List<String> failedFiles = copier.getFailedFiles();
				msg = 
					RtsI18n.getI18n("EnsembleCompute.Msg.FailedCopyingFiles").getText(); //$NON-NLS-1$
				addMainComputeErrorMessage(msg);
				for(int i=0; i<failedFiles.size(); i++) {
					addMainComputeErrorMessage(failedFiles.get(i));
				}
			}
			return rv;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Extract data locations from the plugin.
	 * @param modelAlt Model alternative to extract data locations from.
	 * @return true if successful.
	 */
	private boolean copyDssToEnsembleFolder(ModelAlternative modelAlt) {
		// Copies this member's input records from the forecast DSS file into the member DSS file
		// named in the options; fillinComputeOptions must already have pointed them there.
		if(modelAlt == null) {
			return true;
		}
		RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(
				modelAlt.getProgram());
		if(plugin == null) {
			String msg = RtsI18n.getI18n(
				"EnsembleCompute.Msg.FailedFindingPlugin").format(modelAlt.getProgram()); //$NON-NLS-1$
			addMainComputeErrorMessage(msg);
			return false;
		}
		String srcDssFile = _forecast.getForecastDSSFilename();
		String destDssFile = modelAlt.getComputeOptions().getDssFilename();
		
		String msg = RtsI18n.getI18n(
				"EnsembleCompute.Msg.RetrievingDataLocations"). //$NON-NLS-1$
				format(getModelAltString(modelAlt)); 
		_computeLogger.addMessage(msg);
		
		String ensembleForecastDir = modelAlt.getComputeOptions().getRunDirectory();
		String ensembleDssFile = modelAlt.getComputeOptions().getDssFilename();
		
		// The options are pointed at the forecast file and folder only while the plugin lists data
		// locations, so the locations are described relative to the forecast; the member paths are
		// restored right after.
		modelAlt.getComputeOptions().setRunDirectory(
				RMAIO.getDirectoryFromPath(srcDssFile));
		modelAlt.getComputeOptions().setDssFilename(srcDssFile);
		List<DataLocation> dataLocations = plugin.getDataLocations(modelAlt, DataLocation.INPUT_LOCATIONS);
		modelAlt.getComputeOptions().setRunDirectory(ensembleForecastDir);
		modelAlt.getComputeOptions().setDssFilename(ensembleDssFile);
		
		// No data locations means nothing to copy, which is success.
		if(dataLocations == null || dataLocations.isEmpty()) {
			msg = RtsI18n.getI18n("EnsembleCompute.Msg.NoDataLocationsFound").
				format(new Object[]{getModelAltString(modelAlt), 0});
			return true;
		}
		msg = RtsI18n.getI18n("EnsembleCompute.Msg.GotDataLocations").
			format(new Object[]{getModelAltString(modelAlt), dataLocations.size()});
		_computeLogger.addMessage(msg);
		
		Vector<String> srcDssPaths = new Vector<String>(dataLocations.size());
		Vector<String> destDssPaths = new Vector<String>(dataLocations.size());
		DSSPathname pathname = new DSSPathname();
		DSSIdentifier dssId = new DSSIdentifier(_forecast.getForecastDSSFilename());
		
		msg = RtsI18n.getI18n("EnsembleCompute.Msg.CopyingDssRecords").
		format(getModelAltString(modelAlt));
		addMainComputeMessage(msg);
		
		// Each location gives one or more source paths in the forecast file, and destinations are
		// the same paths with the collection prefix removed from the F-part; the two vectors stay
		// index-aligned.
		for(int i=0; i<dataLocations.size(); i++) {
			DataLocation dl = dataLocations.get(i);
			if(dl !=  null) {
				
				String srcDssPath = getSourcePath(dl);
				// A location without a path is skipped rather than treated as an error.
				if(srcDssPath == null || srcDssPath.isEmpty()) {
					continue;
				}
				if(dl.getType() == DataLocationType.TIME_SERIES) {
					pathname.setPathname(srcDssPath);
					pathname.setCollectionSequence(_ensembleId);
					// The D part is cleared and empty parts are left out of the search filter, so
					// every time block of the series is found even if the F-part varies.
					pathname.setDPart(""); //$NON-NLS-1$
					srcDssPath = pathname.getPathname();
					String destDssPath = srcDssPath;
					destDssPath = removeCollectionFPart(destDssPath);
					// Get all records that meet this b/c the F part can change.
					
					/*
					 * Handle the case where the DataLocation path doesn't match any
					 * paths. 
					 */
					StringBuilder buf = new StringBuilder();
					addPathnamePart(buf, pathname.getAPart(), "A="); //$NON-NLS-1$
					addPathnamePart(buf, pathname.getBPart(), "B="); //$NON-NLS-1$
					addPathnamePart(buf, pathname.getCPart(), "C="); //$NON-NLS-1$
					addPathnamePart(buf, pathname.getEPart(), "E="); //$NON-NLS-1$
					addPathnamePart(buf, pathname.getFPart(), "F="); //$NON-NLS-1$
					Vector<String> srcDssTsPaths;
					// Serialize access to the DSS files.
					synchronized (_dssLock) {
					    srcDssTsPaths = 
					        DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, buf.toString());
					}
					if(srcDssTsPaths != null) {

						// A search that finds nothing only warns, and a null result adds nothing,
						// so missing inputs never fail the copy on their own.
						if(srcDssTsPaths.size() == 0) {
							// No paths found.
							msg = RtsI18n.getI18n("EnsembleCompute.Msg.NoTsPathnamesFound").
								format(buf.toString());
							addMainComputeWarningMessage(msg);
							_computeLogger.addWarningMessage(msg);
						} else {
							srcDssPaths.addAll(srcDssTsPaths);
							for(int s=0; s<srcDssTsPaths.size(); s++) {
								destDssPath = removeCollectionFPart(srcDssTsPaths.get(s));
								destDssPaths.add(destDssPath);
							}
						}
					}
				} else if(dl.getType() == DataLocationType.PAIRED_DATA) {
					// Paired data is copied as the single rewritten path, without a search.
					pathname.setPathname(srcDssPath);
					pathname.setCollectionSequence(_ensembleId);
					srcDssPath = pathname.getPathname();
					srcDssPaths.add(srcDssPath);
					
					String destDssPath = srcDssPath;
					destDssPath = removeCollectionFPart(destDssPath);
					destDssPaths.add(destDssPath);
				} else if(dl.getType() == DataLocationType.GRID) {
					// Grid searches filter on A, B, C and F only, so every D and E combination for
					// the member is copied.
					pathname.setPathname(srcDssPath);
					pathname.setCollectionSequence(_ensembleId);
					StringBuilder buf = new StringBuilder();
					addPathnamePart(buf, pathname.getAPart(), "A="); //$NON-NLS-1$
					addPathnamePart(buf, pathname.getBPart(), "B="); //$NON-NLS-1$
					addPathnamePart(buf, pathname.getCPart(), "C="); //$NON-NLS-1$
					addPathnamePart(buf, pathname.getFPart(), "F="); //$NON-NLS-1$
					Vector<String> srcDssGridPaths;
					synchronized (_dssLock) {
					    srcDssGridPaths = 
					        DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, buf.toString());
					}
					if(srcDssGridPaths != null) {
						srcDssPaths.addAll(srcDssGridPaths);
						for(int s=0; s<srcDssGridPaths.size(); s++) {
							String destDssPath = removeCollectionFPart(srcDssGridPaths.get(s));
							destDssPaths.add(destDssPath);
						}
					}
				}
			}
		}

		/**
		 * Create the DSS file before the copy so we get error messages if it
		 * fails.
		 */
		if(!Boolean.getBoolean("DSS.Use7")) {
			HecDataManager mgr = new HecDataManager();
			mgr.setDSSFileName(destDssFile, false, 6);
			mgr.open();
		}
		msg = RtsI18n.getI18n("EnsembleCompute.Msg.NumDssToCopy"). //$NON-NLS-1$
			format(new Object[]{srcDssPaths.size(), modelAlt.getName()});   
		_computeLogger.addMessage(msg);
		int rv = copyRecords(srcDssFile, destDssFile, srcDssPaths, destDssPaths);
		// Success requires every source path to be copied; e.g. copying 11 of 12 records fails the
		// alternative.
		boolean success = rv == srcDssPaths.size();
		// This manager is opened only to read the last DSS error; it is closed on both outcomes
		// before the method returns.
		HecDataManager mgr = new HecDataManager(destDssFile); 
		if(!success) {
			/**
			 * Report error info.
			 */
			DSSErrorMessage error = mgr.getLastError();
			if(error != null && error.errorMessage != null && !error.errorMessage.isEmpty()) {
				_computeLogger.addErrorMessage(error.message());
				_computeLogger.addErrorMessage("Severity:"+error.severity); //$NON-NLS-1$
				_computeLogger.addErrorMessage("ErrorType:"+error.errorType); //$NON-NLS-1$
			}
			logDssError(destDssFile, srcDssPaths, destDssPaths, rv);
		}
		mgr.closeDSSFile();
		if(!success) {
			msg = RtsI18n.getI18n("EnsembleCompute.Msg.FailedToCopyDss").
			format(getModelAltString(modelAlt));
			addMainComputeErrorMessage(msg);
		}
		return success;
	}
	/**
	 * Log messages describing a failure to copy DSS records correctly.
	 * @param destDssFile
	 * @param srcDssPaths
	 * @param destDssPaths
	 * @param rv
	 */
	private void logDssError(String destDssFile, Vector<String> srcDssPaths, Vector<String> destDssPaths, int rv) {
		// Error copying
		String msg = RtsI18n.getI18n(
				"EnsembleCompute.Msg.DssRecordNumCopied"). //$NON-NLS-1$
				format(new Object[]{srcDssPaths.size(),rv}); 
		// Logs the expected and actual record counts, then lists every source path that was
		// attempted.
		_computeLogger.addErrorMessage(msg);

		msg = RtsI18n.getI18n(
				"EnsembleCompute.Msg.AttemptToCopyDss").getText(); //$NON-NLS-1$  
		_computeLogger.addMessage(msg);

		@SuppressWarnings("unused")
		DSSIdentifier dssId = new DSSIdentifier(destDssFile);
		for(int i=0; i<srcDssPaths.size(); i++) {
			_computeLogger.addMessage(srcDssPaths.get(i));
		}
	}
	/**
	 * Add a path name part unless it is either null or empty.
	 * @param buf
	 * @param pathPart
	 * @param constant
	 * @return the buffer
	 */
	private static StringBuilder addPathnamePart(StringBuilder buf, String pathPart, String constant) {
		// Empty or null parts are left out; e.g. "A=" with "BASIN" appends "A=BASIN " with a
		// trailing space separating it from the next part.
		if(pathPart != null && !pathPart.isEmpty()) {
			buf.append(constant);
			buf.append(pathPart);
			buf.append(" "); //$NON-NLS-1$
		}
		return buf;
	}

	/**
     * Get the path of the source data location. If this is a linked
     * data location, use the "to" location to get the path (this
     * could be an RTS DSS file). If not linked, use whatever the
     * path is set to be.
     * @param dl Data location.
     * @return Path
     */
	private String getSourcePath(DataLocation dl) {
		// A linked location's path gets its F-part adjusted by fixFPartForForecastRun; an unlinked
		// path is used as stored.
		DataLocation linkedDl = dl.getLinkedToLocation();
		String srcDssPath;
		if(linkedDl != null) {
			srcDssPath = linkedDl.getDssPath();		
			// For ensembles, the F-part needs to be changed since each HEC-ResSim
			// run will have a different f-part.
			srcDssPath = fixFPartForForecastRun(srcDssPath, linkedDl instanceof DssDataLocation);
		} else {
			srcDssPath = dl.getDssPath();
		}
		return srcDssPath;
	}
	
	/**
	 * Remove the pipe "|" from the F part
	 * @param dssPath
	 * @return the updated path
	 */
	private static String removeCollectionFPart(String dssPath) {
		// Drops everything up to and including the first "|", then clears the collection sequence;
		// e.g. F-part "3|KEY" becomes "KEY", and an F-part with no "|" is unchanged.
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(dssPath);
		String fpart = pathname.getFPart();
		int idx = fpart.indexOf("|"); //$NON-NLS-1$
		if(idx > -1) {
			fpart = fpart.substring(idx+1);
		}
		pathname.setCollectionSequence(null);
		pathname.setFPart(fpart);
		return pathname.getPathname();
	}

	/**
	 * Fix the F part of a dss path so it matches the forecast if possible
	 * Method needs work. If the path is extracted by the forecast, you
	 * shouldn't do this no matter whether the key size matches or not.
	 * If not, you should always fill in the ensemble part of the path, like
	 * 1|<key>, with the appropriate ensemble number.
	 * Additionally if the new string is shorter, you can chop off the end of
	 * the f-part so that it matches. The is because some FPArts have time
	 * information in them and the idea was to make the path match the forecasts
	 * extracted path so it could be copied over to a single dss record in forecast.dss.
	 * But since the ensembles can all have different path names you probably shouldn't
	 * do that. 
	 * 
	 * @param dssPath DSS path to fix.
	 * @param isExtractedPath True if the path is extracted by the forecast.
	 * @return Potentially updated dss path.
	 */
	private String fixFPartForForecastRun(String dssPath, boolean isExtractedPath) {
		// The collection sequence is always set to this member. For non-extracted paths whose
		// F-part is shorter than the run key, the F-part becomes the key's leading characters;
		// e.g. key length 10 and F-part length 6 give the key's first 6 characters. Equal or
		// longer F-parts stay unchanged.
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(dssPath);
		String fpart = pathname.getFPart();
		String key = _forecastRun.getKey();
		int length = fpart.length();
		// Already taken care of when determining the destination path
		pathname.setCollectionSequence(_ensembleId);
	
		if(length < key.length() && !isExtractedPath) {
			// Substitute a new F part to match the existing length.
			String newFPart = key.substring(0,length);
			pathname.setFPart(newFPart);
		}
		return pathname.getPathname();
	}
	/**
	 * Do any pre model alternative checks. Evaluate any skip rules.
	 * @return true/false
	 */
	protected boolean preComputeModelCheck(ModelAlternative alt) {
		// Skip rules are the only pre-compute check made here.
		return evaluateSkipRulesFor(alt);
	}
	/**
	 * Evaluate skip rules for a given ModelAlternative
	 * @param modelAlt ModelAlternative
	 * @return true/false
	 */
	public boolean evaluateSkipRulesFor(ModelAlternative modelAlt) {
		// A null alternative evaluates to false; otherwise the skip rules are evaluated against
		// the run with the "program:name" key.
		if(modelAlt == null) {
			return false;
		}
		String key = getModelAltString(modelAlt);
		return _forecastRun.getSkipRules().evaluate(_forecastRun, key);
	}

	static String getModelAltString(ModelAlternative modelAlt) {
		if(modelAlt == null) {
			return null;
		}
		// Example: program "P" and name "A" give "P:A"; this string keys skip rules and appears in
		// messages.
		return modelAlt.getProgram() + 
			":" + //$NON-NLS-1$
			modelAlt.getName();
	}
	
	/**
	 * Determine if a model alternative should be skipped due to skip rules.
	 * @param alt ModelAlternative
	 * @return true if the model alternative should be skipped.
	 */
	protected boolean shouldSkipModel(ModelAlternative alt) {
		// Matches skipped models by name and program; a match is logged here, and computeModel
		// then logs its own skip message.
		ModelReference ref = new ModelReference(alt.getName(),alt.getProgram());
		boolean rv = _forecastRun.getSkipRules().isSkippedModel(ref);
		if(rv) {
			String msg =
				RtsI18n.getI18n("EnsembleCompute.Msg.SkipRulesModel"). //$NON-NLS-1$
					format(getModelAltString(alt));
			addMainComputeMessage(msg);
		}
		return rv;
	}

    /**
     * See if the computing has been stopped by this object or the {@link EnsembleForecastRunCompute}
     * object.
     * @return true/false
     */
    private boolean isComputeCanceled() {
        // Either the whole run or this member alone can stop the compute.
        return _efrCompute.isComputeCanceled() || _computeCanceled;
    }
	/**
	 * Add a message to the overall compute object, {@link EnsembleForecastRunCompute}.
	 * @param msg Message to add.
	 */
	private void addMainComputeMessage(String msg) {
		// The parent receives the message with the member prefix and the member log receives it
		// unprefixed, so the parent's combined log stays attributable.
		_efrCompute.addComputeMessage(_msgPrefix + ": " + msg); //$NON-NLS-1$
		_computeLogger.addLogMessage(msg);
	}
	/**
	 * Add an error message ONLY to the logger..
	 * @param msg Error message to add.
	 */
	private void addMainComputeErrorMessage(String msg) {
		// The overridden logger's addErrorMessage also forwards the message to the parent with the
		// prefix, so errors still reach both logs.
		_computeLogger.addErrorMessage(msg);
	}
	/**
	 * Add a warning message to the overall compute object and the logger.
	 * @param msg Warning message to add.
	 */
	private void addMainComputeWarningMessage(String msg) {
		_efrCompute.addComputeWarningMessage(_msgPrefix + ": " + msg); //$NON-NLS-1$
		_computeLogger.addWarningMessage(msg);
	}
	/**
	 * Set the model alternative status info in the overall compute object, {@link EnsembleForecastRunCompute}.
	 * @param msg Status message to add.
	 */
	protected void setMainComputeStatus(String msg) {
	    // Status lines carry the member prefix so the parent can tell which member is reporting.
	    _efrCompute.setComputeStatusMessage(_msgPrefix + ": " + msg); //$NON-NLS-1$
	}

	/**
	 * Not used.
	 */
    public void run() {
    }
    
    @Override
    public boolean isComputable() {
    	// Always computable; whether a model really runs is decided per alternative in
    	// computeModel.
    	return true;
    }
	/**
	 * @return the emsembleId
	 */
	public int getEmsembleId() {
		return _ensembleId;
	}
	protected void addTimeWindowToComputeWindow() {
		// Goes only to this member's log, not to the parent.
		_computeLogger.addLogMessage("================================="); //$NON-NLS-1$
		_computeLogger.addLogMessage("\n"); //$NON-NLS-1$
		ForecastRunTimeWindow rtw = _forecast.getRunTimeWindow();
		String msg = 
			RtsI18n.getI18n("Forecast.Msg.StartTime"). //$NON-NLS-1$
			format(rtw.getLookbackTimeString());
		_computeLogger.addLogMessage(msg);
		msg = RtsI18n.getI18n(
			"Forecast.Msg.ExtractTime"). //$NON-NLS-1$
			format(rtw.getExtractStartTimeString());
		_computeLogger.addLogMessage(msg);
		_computeLogger.addLogMessage("\n"); //$NON-NLS-1$
		msg = RtsI18n.getI18n("Forecast.Msg.ForecastTime"). //$NON-NLS-1$
			format(rtw.getStartTimeString());
		_computeLogger.addLogMessage(msg);
		_computeLogger.addLogMessage("\n"); //$NON-NLS-1$
		msg = RtsI18n.getI18n("Forecast.Msg.EndTime"). //$NON-NLS-1$
			format(rtw.getEndTimeString());
		_computeLogger.addLogMessage(msg);
		_computeLogger.addLogMessage("\n"); //$NON-NLS-1$
		_computeLogger.addLogMessage("================================="); //$NON-NLS-1$
	}

	public void addComputeListener(ComputeProgressListener listener) {
		
	}
	public void removeComputeProgressListener(ComputeProgressListener listener) {
		
	}
	public boolean compute() {
		// Runs call() on the calling thread rather than the executor; any exception is printed and
		// reported as false.
		try {
			Boolean rv = call();
			return rv.booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	public int getModelCount() {
		// The run's model count, used by call() to show full progress after a single-model
		// compute.
		return _forecastRun.getModelCount();
	}
	public boolean cancelCompute() {
		// Only sets flags and cancels a plugin that is computing; the running compute notices the
		// flag at its next check, and the method always returns true.
		_computeCanceled = true;
		_computeCanceled = true;
		if(_computingPlugin != null) {
			_computingPlugin.cancelCompute();
		}
		return true;
	}
	@Override
	public String getLogFile() {
		// Log path: member folder plus the run key with ".log" appended.
		String dir = getEnsembleRunFolder();
		String file = _forecastRun.getKey().concat(".log"); //$NON-NLS-1$
		String logFile = RMAIO.concatPath(dir, file);
		return logFile;
	}
    public String getName() {
    	return toString();
    }
	@Override
	public boolean needToCompute() {
		return true;
	}
	@Override
	public String toString() {
		// Also serves as getName and as the argument of the run's ComputingRun message.
		return RtsI18n.getI18n("EnsembleRun.Name").format(_ensembleId); //$NON-NLS-1$
	}
	/**
	 * @return the _computeLogger
	 */
	public ComputeProgressLogger getComputeLogger() {
		return _computeLogger;
	}
	/**
	 * Add an {@link EnsembleComputeWatcher}
	 * @param watcher {@link EnsembleComputeWatcher}
	 */
	public void addEnsembleComputeWatcher(EnsembleComputeWatcher watcher) {
		// Null watchers are ignored; the same watcher added twice is notified twice.
		if(watcher != null) {
			_watchers.add(watcher);
		}
	}
	/**
	 * Remove an {@link EnsembleComputeWatcher}
	 * @param watcher {@link EnsembleComputeWatcher}
	 */
	public void removeEnsembleComputeWatcher(EnsembleComputeWatcher watcher) {
		_watchers.remove(watcher);
	}
	/**
	 * Get the list of {@link ModelAlternative}s for the {@link Forecast}.
	 * @return List of {@link ModelAlternative}s
	 */
	public List<ModelAlternative> getModelAlternatives() {
		return _forecastRun.getModelAlternatives();
	}
	/**
	 * Get the state of compute when done.
	 * @return true/false
	 */
	public boolean watComputeSuccessful() {
		// Meaningful only after call() has returned.
		return _computeSuccessful;
	}
	/**
	 * Provide this class with the model alternative to be computed and
	 * whether it should be computed no matter the state. This is used
	 * for single-model computes but can't be summed up adequately
	 * in a flag (above) so it is a separate object.
	 * @param modelAltToCompute
	 * @param forceModelAltToCompute true if the model alt needs to be computed no matter it's state.
	 */
	public void setModelAlternativeToCompute(ModelAlternative modelAltToCompute, boolean forceModelAltToCompute) {
		// Must be called before call(); a non-null alternative switches call() to the single-model
		// path, and null restores the full-list compute.
		_modelAltToCompute = modelAltToCompute;
		_forecastCompute = forceModelAltToCompute;
	}
	/**
	 * Get the Model Alternative that didn't compute correctly.
	 * @return the _failedModelAlt
	 */
	public ModelAlternative getFailedModel() {
		// Null after a run in which no alternative returned ComputeFailed, or after the
		// single-model path, which does not set it.
		return _failedModelAlt;
	}
}
