package client;

import com.rma.client.Browser;
import com.rma.client.ProgramToolbar;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.PluginProjectLoader;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Computes an {@link EnsembleForecastRun Ensemble Forecast Run}.
 */
public class EnsembleForecastRunCompute extends ForecastRunCompute
{
    /**
     * Fixed pool shared by all member computes. It is created in setupCompute and shut down at the
     * end of compute or in cancelCompute.
     */
    private ExecutorService _execService;

    /**
     * Holds one fair lock per plugin and is rebuilt on each setup. Member threads read it
     * concurrently through lockPlugin and unlockPlugin.
     */
    private final Map<RtsPlugin, Lock> _locks =
	new ConcurrentHashMap<RtsPlugin, Lock>();
    private List<EnsembleCompute> _computes;
    private List<Future<Boolean>> _futures;
    /**
     * Step counter shared by incrementProgress and incrementModelProgress, which are both
     * synchronized.
     */
    private int _lastProgress;
    /**
     * Percent added per finished model compute. For example, 4 models and 10 computing members
     * give 100/40 = 2.5.
     */
    private double _factor;
    private EnsembleComputeWatcherDlg _watcher;

    /**
     * @param run The Ensemble Forecast Run to use
     * @param forecast The Forecast for the run
     * @param autoRunPost Whether to autorun the post processor
     *
     * @see ForecastRunCompute
     */
    public EnsembleForecastRunCompute( EnsembleForecastRun run,
	Forecast forecast, boolean autoRunPost)
    {
	super(run, forecast, autoRunPost);
	_computes = new ArrayList<EnsembleCompute>();
	_futures = Collections.synchronizedList(new ArrayList<Future<Boolean>>(_computes.size()));
    }

    /**
     * The overriding compute method.
     *
     * @return true if every member compute succeeded
     */
    public boolean compute()
    {
	String runKey, dssFile;

	runKey = _computeKey != null ? _computeKey : _forecastRun.getKey();
	dssFile = _computeDssFile != null ? _computeDssFile : _forecast.getForecastDSSFilename();

	// The key and DSS overrides apply to one compute only. Clearing them makes the next compute
	// fall back to the run's own values.
	_computeKey = null;
	_computeDssFile = null;

	_lastProgress = 0;
	// The factor must be set before any member starts calling incrementProgress.
	_factor = computeProgressFactor();

	return compute(dssFile, runKey);
    }

    /**
     * Sets up the compute.
     *
     * @see ForecastRunCompute#setupCompute
     */
    protected void setupCompute()
    {
	super.setupCompute();

	_lastProgress = 0;
	int numThreads;

	// create one lock per plugin used by the run's alternatives
	_locks.clear();
	List allAltList = _forecastRun.getModelAlternatives();
	for (int i=0; i<allAltList.size(); i++) {
	    ModelAlternative alt = (ModelAlternative)allAltList.get(i);
	    if (alt == null) {
		continue;
	    }
		
	    String modelName = alt.getProgram();
	    RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(modelName);
	    if (plugin == null) {
		addComputeErrorMessage("Failed to get Plugin for "+modelName);
	    }
	    else if (!_locks.containsKey( plugin ) ) {
		// Only one instance of a model can be run at a time; waiting
		// computes are served in fair order.
		ReentrantLock lock = new ReentrantLock( true /*fair*/ );
		_locks.put( plugin, lock );
	    }
	}

	int [] members = getForecastRun().getEnsembleMemberSet();

	// Uses one thread fewer than the processors, can be overridden by a system property, and is
	// clamped to the range 1 to the member count. For example, 8 processors and 20 members give 7
	// threads, 8 processors and 3 members give 3, and 1 processor gives 1.
	numThreads = Runtime.getRuntime().availableProcessors() -1;
	numThreads = Integer.getInteger("EnsembleCompute.ThreadCount", numThreads);
	numThreads = Math.max(1, Math.min(numThreads, members.length));
	_execService = Executors.newFixedThreadPool(numThreads);
    }

    /**
     * Computes the run using the members listed in the Ensemble run.
     *
     * @param defaultForecastDSSFilename A DSS file to use for the compute
     * @param runKey The DSS pathname key of the Ensemble run
     *
     * @return true if every member compute succeeded
     */
    public boolean compute( String defaultForecastDSSFilename, String runKey)
    {
	int [] members = getForecastRun().getComputingMembersSet();
	// Must run before members are built, since each EnsembleCompute is handed _execService.
	setupCompute();
	_computes.clear();
	_futures.clear();

	long startTime = System.currentTimeMillis();

	for (int i=0; i<members.length; i++) {
	    EnsembleCompute compute = new EnsembleCompute(this, _execService, members[i]);
	    compute.setModelAlternativeToCompute(_modelAltToCompute, _forceModelAltToCompute);
	    _computes.add(compute);
	}


	if (Boolean.getBoolean("Ensemble.WatchCompute")) {
	    _watcher = new EnsembleComputeWatcherDlg(this);
	    _watcher.setVisible(true);
	}


	// Execute each of the ensemble member computes.
	int delay = Integer.getInteger("EnsembleCompute.StartDelayMs", 50);
	// Submissions are spaced by the delay (default 50 ms) so members do not all start at once.
	for (int i=0; i<_computes.size(); i++) {
	    Future<Boolean> future = _computes.get(i).execute();
	    _futures.add(future);

	    try {
		Thread.sleep(delay);
	    }
	    catch (InterruptedException ex) {
	    }

	}

	// Wait for each member compute to complete.
	boolean success = true;
	// Reads size() on each pass, so futures appended through addFuture while waiting are also
	// awaited.
	for (int i=0; i<_futures.size(); i++) {
	    try {
		Boolean result = _futures.get(i).get();
		// An explicit false marks failure. A null result counts as success, and an exception
		// is logged and marks failure.
		if (result != null && result.booleanValue() ==  false) {
		    success = false;
		}
	    }
	    catch (InterruptedException | ExecutionException ex) {
		System.out.println("compute:compute exception " + ex);
		addComputeErrorMessage("compute:compute exception " + ex);
		success = false;
	    }
	}

	// Failed members are found through watComputeSuccessful, not through the futures.
	if (!success) {
	    // Report the failed member computes.
	    I18n i18 = RtsI18n.getI18n("EnsembleCompute.Msg.FailedModel");
	    for (int i=0; i<_computes.size(); i++) {
		EnsembleCompute compute = _computes.get(i);
		if (!compute.watComputeSuccessful()) {
		    String msg = i18.format(compute.getEmsembleId(), EnsembleCompute.getModelKey(compute.getFailedModel()));
		    addComputeErrorMessage(msg);
		}
	    }
	}

	// Progress is forced to 100 whatever the increments reached.
	setModelProgress(100);
	I18n i18 = RtsI18n.getI18n("EnsembleCompute.Msg.ComputeCompletionState");
	ComputeStatus status = success ? ComputeStatus.ComputeSuccessFul : ComputeStatus.ComputeFailed;
	String msg = i18.format(status);
	addComputeMessage(msg);

	computeComplete(success);

	// Plugin projects are reopened after completion and before the member pool is shut down.
	loadPluginProjectsForAlternatives();
	// Clean up
	_execService.shutdown();
	try {
	    // shutdown lets queued member tasks finish, and the wait is bounded at one hour.
	    _execService.awaitTermination(1, TimeUnit.HOURS);
	}
	catch (InterruptedException e) {
	    e.printStackTrace();
	}

	long endTime = System.currentTimeMillis();
	i18 = RtsI18n.getI18n("EnsembleCompute.Msg.TotalComputeTime");
	msg = i18.format(endTime-startTime);
	System.out.println(msg);
	addComputeMessage(msg);
	return success;
    }

    /**
     * Clears the alternative's last compute time so a failed compute is not taken as current.
     */
    protected boolean handleComputeFailed(ComputeStatus status,
	    ModelAlternative alternative) {
	    _forecast.setLastComputeTime(_forecastRun, alternative, 
		null);
	return false;
    }
    
    /**
     * Reopens each distinct plugin used by the run. Ensemble alternatives of an EnsemblePlugin do
     * not cause a reload.
     */
    private void loadPluginProjectsForAlternatives()
    {
	// Open programs for alternatives
	Set<RtsPlugin> plugins = new HashSet<RtsPlugin>();
	List alternatives = _forecastRun.getModelAlternatives();
	for (int i=0; i<alternatives.size(); i++) {
	    ModelAlternative alt = (ModelAlternative)alternatives.get(i);
	    if (alt == null) continue;

	    RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(alt.getProgram());
	    if (plugin == null) continue;

	    if (plugin instanceof EnsemblePlugin) {
		EnsemblePlugin ensemblePlugin = (EnsemblePlugin)plugin;
		if (!ensemblePlugin.isEnsembleAlt(alt)) {
		    plugins.add(plugin);
		}
	    }
	    else {
		plugins.add(plugin);
	    }
	}

	List<RtsPlugin> pluginList = new ArrayList<RtsPlugin>(plugins);

	PluginProjectLoader loader = new PluginProjectLoader();

	List taskList = null;
	// Without a browser frame or toolbar, a null task list is passed.
	RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
	if (frame != null) {
	    ProgramToolbar toolbar = frame.getProgramToolbar();
	    if (toolbar != null) {
		taskList = toolbar.getActions();
	    }
	}
	// Uses one thread per plugin. The minimum of 1 keeps newFixedThreadPool from throwing when the
	// list is empty.
	ExecutorService execService = Executors.newFixedThreadPool(Math.max(1, pluginList.size()));
	List<Future<?>> futures = loader.loadPluginProjects( pluginList,
	    (Watershed)Project.getCurrentProject(), taskList, execService );

	try {
	    // A failing loader is logged, and the remaining futures are still awaited.
	    for (int i=0; i<futures.size(); i++) {
		try {
		    Future<?> future = futures.get(i);
		    future.get();
		}
		catch (InterruptedException | ExecutionException e) {
		    e.printStackTrace();
		}
	    }
	}
	finally {
	    execService.shutdown();
	    try {
		execService.awaitTermination(1, TimeUnit.MINUTES);
	    }
	    catch (InterruptedException e) {
		System.out.println("loadPluginProjects:interrupted waiting for plugins to close "+e);
		Thread.currentThread().interrupt(); // preserve interruption
	    }
	}
    }

    protected boolean fillinComputeOptions (ModelAlternative modelAlt,
	String defaultForecastDSSFilename, String runKey)
    {
	String retMsg =
	    fillInComputeOptions(_forecast, _forecastRun, modelAlt,
		defaultForecastDSSFilename, runKey);
	// On failure the message is recorded and the alternative is not computed. Otherwise the run's
	// force-recompute flag is applied.
	if ( retMsg != null ) {
	    addComputeErrorMessage( retMsg );
	    return false;
	}
	else {
	    modelAlt.getComputeOptions().setForceCompute(_forceRecompute);
	}
	return true;
    }
    
    /**
     * @return The Ensemble Forecast Run this compute is for
     */
    public EnsembleForecastRun getForecastRun()
    {
	return (EnsembleForecastRun)_forecastRun;
    }

    /**
     * @return Whether the compute has been canceled
     */
    public boolean isComputeCanceled()
    {
	return _computeCanceled;
    }

    /**
     * @return The Forecast to which this run belongs
     */
    public Forecast getForecast()
    {
	return _forecast;
    }

    /**
     * @return Whether the post processor should be automatically run
     * after the compute is complete
     */
    public boolean shouldAutoRunPost()
    {
	return _autoRunPost;
    }

    /**
     * @return The Model Alternative to run through
     */
    public ModelAlternative getRunThruModelAlt()
    {
	return _runThruModelAlt;
    }

    /**
     * Lock any other (Ensemble Member) computes using this plugin.  The same
     * thread calling lockPlugin must call {@link #unlockPlugin} to unlock the
     * plugin when it is finished using the plugin.  All the waiting locks are
     * serviced in FIFO order.
     *
     * @param plugin The Plugin to lock.
     * @return Whether the lock was successful.  False if there is no lock
     * for the plugin or if the thread was interrupted while waiting.
     */
    public boolean lockPlugin(RtsPlugin plugin)
    {
	// Acquire a lock to limit the number of runs of a model on the same
	// computer to 1.
	Lock modelLock = _locks.get(plugin);
	// lockInterruptibly lets shutdownNow in cancelCompute wake members waiting here. When this
	// returns false, the caller must not call unlockPlugin.
	if ( modelLock != null ) {
	    try {
		modelLock.lockInterruptibly();
		System.out.println("lockPlugin:locked "+plugin.getName());
		return true;
	    }
	    catch (InterruptedException e) {
		System.out.println("lockPlugin:interrupted locking "+plugin.getName());
	    }
	}
	else {
	    System.out.println("lockPlugin: No lock for plugin: "+plugin);
	}

	return false;
    }

    /**
     * Unlock this plugin from the calling thread.
     *
     * @param plugin The Plugin to unlock
     */
    public void unlockPlugin(RtsPlugin plugin)
    {
	Lock modelLock = _locks.get(plugin);
	if ( modelLock == null ) {
	    System.out.println("unlockPlugin: No lock for plugin: "+plugin);
	    return;
	}

	// ReentrantLock.unlock throws IllegalMonitorStateException if the calling thread does not hold
	// the lock.
	modelLock.unlock();
	System.out.println("unlockPlugin:unlocked "+plugin.getName());
    }

    /**
     * @return The factor to multiply completed model computes by to get
     * progress increment
     */
    private double computeProgressFactor()
    {
	int totalModels = 0;
	int i;

	List alternatives = _forecastRun.getModelAlternatives();
	ModelAlternative thruAlternative =
	    getForecastRun().getRunThroughtModelAlt();

	int size = alternatives.size();
	// Counts non-null alternatives up to and including the run-through one. For example, with 5
	// alternatives and the third as run-through, the count is 3.
	for (i=0; i< size; i++) {
	    ModelAlternative alt = (ModelAlternative)alternatives.get(i);
	    if (alt != null)
		totalModels++;
	    if (thruAlternative != null && alt == thruAlternative)
		break;
	}
	// (100/totalModels)/numInst= increment per model
	return 100.0 / (totalModels *
	    ((EnsembleForecastRun)_forecastRun).getComputingMembersSet().length);
    }

    /**
     * Computes the number of models to compute.
     *
     * @return The number of models to compute
     *
     * @see ForecastRunCompute#getModelCount
     */
    public int getModelCount()
    {
	// The base class sees the whole run as one model, and members drive progress through
	// incrementProgress.
	return 1; // We increment model progress from ensemble member computes.
    }



    /**
     * Increment the compute progress bar.
     */
    public synchronized void incrementProgress()
    {
	_lastProgress++;
	// The value is computed under the monitor and copied into a final local. The progress bar
	// itself is updated on the event thread.
	final double newProgress = _lastProgress*_factor;
	EventQueue.invokeLater ( () -> updateProgress(newProgress));
    }

    public boolean cancelCompute() {
        // If the base class refuses to cancel, no member is touched.
        if (!super.cancelCompute()) return false;
        if (_computes != null) {
            // Members are cancelled before shutdownNow interrupts the pool threads.
            _computes.stream().forEach(EnsembleForecastRunCompute::cancelMemberCompute);
        }

        if (_execService != null) {
            _execService.shutdownNow();
            try {
                // Waits at most 10 seconds, and true is returned even if tasks are still running.
                _execService.awaitTermination(10L, TimeUnit.SECONDS);
            }
            catch (InterruptedException e) {
                // ignore
            }
        }
        return true;
    }
    
    public synchronized void incrementModelProgress()
    {
        _lastProgress++;
        // Scales the step count by _factor to get the progress percent.
        setModelProgress((int)(_lastProgress*_factor));
    }

    protected  boolean shouldCompute(ModelAlternative alt)
    {
	if (super.shouldCompute(alt) ||
	    ((ComputeOptions)alt.getComputeOptions()).isEnsembleCompute()) 
	{
	    return true;
	}
	return true; // every model is always computed
    }

    public List<EnsembleCompute> getEnsembleComputes()
    {
	// Returns the live list, not a copy.
	return _computes;
    }

    public void addFuture(Future<Boolean> future) {
	if (future != null) {
	    _futures.add(future);
	}
    }
    
    private static void cancelMemberCompute( EnsembleCompute c )
    {
        c.cancelCompute();
    }
    
    private void updateProgress( double newProgress)
    {
        // The cast truncates, so 2.5 becomes 2.
        setModelProgress((int)newProgress);
    }


}
