/*
 * Runs one forecast compute across every ensemble member in parallel. compute() resets per-run
 * state and derives the progress step, then compute(dssFile, key) builds one EnsembleCompute per
 * computing member, submits each to a fixed thread pool and waits on the returned futures.
 * setupCompute creates one fair lock per plugin, and member tasks take and release these locks
 * through lockPlugin and unlockPlugin so that each plugin's use is serialized. Once every future
 * has finished, failures are reported per member, plugin projects are reloaded and the pool is
 * shut down. Worker threads update the shared progress counter under synchronization.
 */
package hec2.rts.client;

import client.EnsembleComputeWatcherDlg;
import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.ToolBarGroup;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.PluginProjectListener;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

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

import javax.swing.Action;

public class EnsembleForecastRunCompute extends ForecastRunCompute
{
	/**
	 * Number of threads.
	 */
	private int _numThreads;
	
	/**
	 * Executes compute for ensemble members
	 */
	private ExecutorService _execService;
	/**
	 * Used to ensure that only one model of each plugin runs at a time
	 */
	private final Map<RtsPlugin, Lock> _locks = new ConcurrentHashMap<>();

	/**
	 * Models that have completed
	 */
	private int _lastProgress;
	/**
	 * Used to increment the progress
	 */
	private double _factor;
	/**
	 * Computes for each ensemble member
	 */
	private List<EnsembleCompute> _computes = new ArrayList<>();
	/**
	 * Futures result from the compute pool
	 */
	private List<Future<Boolean>> _futures = Collections.synchronizedList(new ArrayList<>(_computes.size()));
	
	/**
	 * Dialog that watches the compute
	 */
	private EnsembleComputeWatcherDlg _watcher;

	
	/**
	 * Only delegates to the base class; the pool and the plugin locks are not created until
	 * setupCompute runs.
	 */
	public EnsembleForecastRunCompute(EnsembleForecastRun ensembleForecastRun,
		Forecast forecast, boolean forceRecompute)
	{
		super(ensembleForecastRun, forecast, forceRecompute);
	}

	
	@Override
	public boolean compute()
	{
		// Uses a key and DSS file staged by the caller when present, otherwise the run's key and
		// the forecast's DSS filename; clearing both afterwards makes the next call fall back to
		// the defaults.
		String key = _computeKey != null ? _computeKey : _forecastRun.getKey();
		String dssFile = _computeDssFile != null ? _computeDssFile : _forecast.getForecastDSSFilename();

		_computeKey = null;
		_computeDssFile = null;
		_lastProgress = 0;
		// The per-model progress step must be set before compute(dssFile, key) starts workers that
		// call incrementProgress.
		_factor = calcModelCount();
		
		return compute(dssFile, key);
	}
	
	@Override
	protected void setupCompute()
	{
		super.setupCompute();
		_lastProgress = 0;
		// Locks from an earlier run are dropped so the map holds only plugins used by this run's
		// model alternatives.
		_locks.clear();
		_forecastRun.getSkipRules().resetModelsSkipped();
		
		List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
		for(int i=0 ; i< modelAlts.size() ; ++i)
		{
			ModelAlternative modelAlt = modelAlts.get(i);
			if( modelAlt != null)
			{				
				RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(modelAlt.getProgram());
				if(plugin == null)
				{
					addComputeErrorMessage("Failed to get Plugin for "+modelAlt.getProgram());
				}
				else
				{
					// Several alternatives can share a plugin, so only the first one creates its
					// lock and every member shares that lock; the fair ReentrantLock grants it to
					// waiting threads in arrival order.
					if( _locks.get(plugin) == null)
					{
						Lock lockForPlugin = new ReentrantLock(true);
						_locks.put(plugin, lockForPlugin);
					}
				}
			}
		}
		
		int[] ensembleMembers = ((EnsembleForecastRun)_forecastRun).getEnsembleMemberSet();
		// The thread count is processors minus one, can be overridden by the
		// EnsembleCompute.ThreadCount property, and is capped at the ensemble member count. For
		// example, 8 processors and 5 members give min(7, 5) = 5 threads, while 1 processor gives
		// 0, which Math.max raises to 1.
		_numThreads = Runtime.getRuntime().availableProcessors()-1;
		_numThreads = Integer.getInteger("EnsembleCompute.ThreadCount", _numThreads);
		_numThreads = Math.min(_numThreads, ensembleMembers.length);
		_execService = Executors.newFixedThreadPool(Math.max(1, _numThreads));
	}
	
	@Override
	public boolean compute(String dssFile, String key)
	{
		// Members come from the computing set, while setupCompute sizes the pool from the full
		// ensemble member set.
		int[] ensembleMembers = ((EnsembleForecastRun)_forecastRun).getComputingMembersSet();
		// Must run before the member computes are built, since each one is given _execService.
		setupCompute();
		_computes.clear();
		_futures.clear();
		long t1 = System.currentTimeMillis();
		for(int i=0; i< ensembleMembers.length; ++i)
		{
			EnsembleCompute compute = new EnsembleCompute(this, _execService, ensembleMembers[i]);
			compute.setModelAlternativeToCompute(_modelAltToCompute, _forceModelAltToCompute);
			_computes.add(compute);
		}
		if (Boolean.getBoolean("Ensemble.WatchCompute")) 
		{
			_watcher = new EnsembleComputeWatcherDlg(this);
			_watcher.setVisible(true);
		}
		// Submissions are staggered by StartDelayMs, 50 ms by default; an interrupt during the
		// sleep is ignored and the next member is submitted at once.
		int startDelay = Integer.getInteger("EnsembleCompute.StartDelayMs", 50);
		for(int i=0; i< _computes.size(); ++i)
		{
			Future<Boolean> future = _computes.get(i).execute();
			_futures.add(future);
			try
			{
				Thread.sleep(startDelay);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		boolean success = true;
		// Blocks on each future in submission order; a null result does not count as failure, and
		// an exception from a future is printed and recorded, and counts as failure.
		for(int i=0; i< _futures.size(); ++i)
		{
			try 
			{
				Boolean successFuture = _futures.get(i).get();
				if( successFuture != null && !successFuture)
				{
					success = false;
				}
			} 
			catch (InterruptedException | ExecutionException e) 
			{
				System.out.println("compute:compute exception "+e);
				addComputeErrorMessage("compute:compute exception "+e);
				success = false;
			}	
		}
		// Adds one error message per member whose compute reports failure, giving the member id
		// and the failing model alternative.
		if( !success)
		{
			I18n message = RtsI18n.getI18n("EnsembleCompute.Msg.FailedModel");
			for(int i=0; i< _computes.size(); ++i)
			{
				EnsembleCompute compute = _computes.get(i);
				if( !compute.watComputeSuccessful())
				{
					String msg = message.format(new Object[]{Integer.valueOf(compute.getEmsembleId()),
							EnsembleCompute.getModelAltString(compute.getFailedModel())});
					addComputeErrorMessage(msg);					
				}
			}
			
		}
		
		// Progress is forced to 100 before completion is reported, whatever the step count
		// reached.
		setModelProgress(100);
		String msg = RtsI18n.getI18n("EnsembleCompute.Msg.ComputeCompletionState").format(success?ComputeStatus.ComputeSuccessFul:ComputeStatus.ComputeFailed);
		addComputeMessage(msg);
		computeComplete(success);
		
		
		// Plugin projects are reloaded before the member pool is shut down; shutdown then waits up
		// to one hour for tasks still running.
		reopenPluginProjects();
		
		// shut down the member compute pool
		_execService.shutdown();
	    try {
	      _execService.awaitTermination(1, TimeUnit.HOURS);
	    } catch (InterruptedException e) {
	    	e.printStackTrace();
	    }
	    
		// The elapsed time covers everything from just after setup through pool shutdown.
		long t2 = System.currentTimeMillis();
		long diff = t2 - t1;
		msg = RtsI18n.getI18n("EnsembleCompute.Msg.TotalComputeTime").format(Long.valueOf(diff));
		System.out.println(msg);
		this.addComputeMessage(msg);
		return success;
	}
	
	/**
	 * return failure status (false)
	 */
	@Override
	protected boolean handleComputeFailed(ComputeStatus rv, ModelAlternative modelAlt)
	{
		// Clears the last compute time for this alternative in the forecast.
		_forecast.setLastComputeTime(_forecastRun, modelAlt, null);
		return false;
	}
	
	/**
	 * Open plugin projects that were closed by compute threads
	 */
	private void reopenPluginProjects()
	{
		// Collects the distinct plugins of non-null alternatives, with the set removing duplicates
		// when alternatives share a plugin. For an EnsemblePlugin, only alternatives not flagged
		// as ensemble alternatives add it, and every plugin added is cast to SimpleRtsPlugin.
		List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
		Set<SimpleRtsPlugin> pluginsToOpen = new HashSet<SimpleRtsPlugin>();
		for(int i=0 ; i< modelAlts.size() ; ++i)
		{
			ModelAlternative modelAlt = modelAlts.get(i);
			if( modelAlt != null)
			{				
				RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(modelAlt.getProgram());
				if(plugin != null)
				{
					if(plugin instanceof EnsemblePlugin)
					{
						EnsemblePlugin eplugin = (EnsemblePlugin)plugin;
						if( !eplugin.isEnsembleAlt(modelAlt) )
						{
							pluginsToOpen.add((SimpleRtsPlugin)plugin);
						}
					}
					else
					{
						pluginsToOpen.add((SimpleRtsPlugin)plugin);
					}
				}
			}
		}
		List<SimpleRtsPlugin> pluginList = new ArrayList<SimpleRtsPlugin>(pluginsToOpen);
		PluginProjectListener listener = new PluginProjectListener();
		List<Action> actions = null;
		
		// Toolbar actions are passed to the loader only when both the browser frame and its
		// program toolbar exist; otherwise null is passed.
		RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
		if( frame != null)
		{
			ToolBarGroup toolbar = frame.getProgramToolbar();
			if( toolbar != null)
			{
				actions = toolbar.getActions();
			}
		}
		// Uses one thread per plugin, and at least one, so plugin loads run concurrently; each
		// load future is awaited, and failures are printed and skipped.
		ExecutorService exec = Executors.newFixedThreadPool(Math.max(1, pluginList.size()));
		List<Future> loadFutures = listener.loadPluginProjects(pluginList, (Watershed)Project	.getCurrentProject(), actions, exec);
		try
		{
			for(int i=0 ; i< loadFutures.size() ; ++i)
			{
				try
				{
					loadFutures.get(i).get();
				}
				catch (InterruptedException | ExecutionException e)
				{
					e.printStackTrace();
				}
			}	
		}
		finally
		{
			// The finally block shuts the loader pool down even if waiting fails, then waits up to
			// 60 seconds and restores the interrupt flag if interrupted.
			exec.shutdown();
			try
		     {
		         exec.awaitTermination(60, TimeUnit.SECONDS);
		         
		     }
			catch ( InterruptedException e)
			{
				System.out.println("loadPluginProjects:interrupted waiting for plugins to close "+e);
				Thread.currentThread().interrupt();
			}
		}	
	}
	
	
	/**
	 * The shared helper returns error text or null; any text is recorded and the alternative
	 * reported as not ready, otherwise the force-recompute flag is copied into its options.
	 */
	protected boolean fillinComputeOptions(ModelAlternative modelAlt, String dssFile, String key)
	{
		String errors = fillInComputeOptions(_forecast, _forecastRun, modelAlt, dssFile, key);
		if( errors != null)
		{
			addComputeErrorMessage(errors);
			return false;
		}
		
		modelAlt.getComputeOptions().setForceCompute(_forceRecompute);
		return true;
	}
	
	public EnsembleForecastRun getForecastRun()
	{
		return (EnsembleForecastRun)_forecastRun;
	}
	
	public boolean isComputeCanceled()
	{
		return _computeCanceled;
	}
	public Forecast getForecast()
	{
		return _forecast;
	}
	
	public boolean shouldAutoRunPost()
	{
		return _autoRunPost;
	}
	
	public ModelAlternative getRunThruModelAlt()
	{
		return _runThruModelAlt;
	}
	
	/**
	 * Blocks until this thread holds the plugin's lock. Returns false when setupCompute made no
	 * lock for the plugin or the wait was interrupted, and in that case the caller does not hold
	 * the lock. The lock is reentrant, so nested calls need matching unlocks.
	 */
	public boolean lockPlugin(RtsPlugin rtsPlugin)
	{
		Lock lockForPlugin = _locks.get(rtsPlugin);
		if( lockForPlugin == null)
		{
			System.out.println("lockPlugin: No lock for plugin: "+rtsPlugin);
			return false;
		}
		
		try
		{
			lockForPlugin.lockInterruptibly();
			System.out.println("lockPlugin:locked "+rtsPlugin.getName());
		}
		catch (InterruptedException e)
		{
			System.out.println("lockPlugin:interrupted locking "+rtsPlugin.getName());
			return false;
		}		
		return true;
	}
	
	/**
	 * Must be called by the thread holding the lock, since ReentrantLock.unlock throws
	 * IllegalMonitorStateException otherwise.
	 */
	public void unlockPlugin(RtsPlugin rtsPlugin)
	{
		Lock lockForPlugin = _locks.get(rtsPlugin);
		if( lockForPlugin == null)
		{
			System.out.println("unlockPlugin: No lock for plugin: "+rtsPlugin);
			return;
		}		
		lockForPlugin.unlock();
		System.out.println("unlockPlugin:unlocked "+rtsPlugin.getName());
	}
	
	
	/**
	 * Calculate factor for status Progress bar. Need to increment after each model is complete
	 */
	private double calcModelCount()
	{
		// Counts non-null alternatives up to and including the run-through alternative, if one is
		// set. Example: 3 alternatives with the run-through second and 10 members gives cnt 2,
		// total 20 and a step of 5.0 percent. A total of 0 makes the double division yield
		// infinity.
		int cnt = 0;
		List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
		ModelAlternative runThruModel = getForecastRun().getRunThroughtModelAlt();
		int size = modelAlts.size();
		for(int i=0; i< size; ++i)
		{
			ModelAlternative modelAlt = modelAlts.get(i);
			if( modelAlt != null)
			{
				++cnt;
			}
			if( runThruModel != null && modelAlt == runThruModel)
			{
				break;
			}			
		}
		int total = ((EnsembleForecastRun)_forecastRun).getComputingMembersSet().length* cnt ;
		return 100.0/total;
	}
	
	@Override
	public int getModelCount()
	{
		return 1;
	}
	
	/**
	 * Synchronized so concurrent workers do not lose increments; the local copy gives the queued
	 * lambda this call's value. Casting truncates, so 3 steps of 100/7 give 42.86, shown as 42.
	 */
	public synchronized void incrementProgress()
	{
		++_lastProgress;
		double progress = _lastProgress * _factor;
		EventQueue.invokeLater(() -> this.setModelProgress((int)progress));
	}
	
	@Override
	public boolean cancelCompute()
	{
		// Does nothing further when the base class declines to cancel.
		if( !super.cancelCompute())
		{
			return false;
		}
		
		if(_computes != null)
		{
			// Each member compute is told to cancel before shutdownNow interrupts the pool
			// workers; the wait is limited to 10 seconds and an interrupt there is ignored.
			_computes.stream().forEach(s -> s.cancelCompute());
		}
		if (_execService != null)
		{
		  _execService.shutdownNow();
          try
          {
        	  _execService.awaitTermination(10, TimeUnit.SECONDS);
          }
          catch (InterruptedException e)
          {
          }
		}
		 return true;
	}
	
	/**
	 * Unlike incrementProgress, sets the scaled progress directly on the calling thread, without
	 * the event queue.
	 */
	public synchronized void incrementModelProgress()
	{
		++_lastProgress;
		this.setModelProgress((int)(_lastProgress * _factor));
	}
	
	@Override
	protected boolean shouldCompute(ModelAlternative modelAlt)
	{
		boolean shouldCompute = super.shouldCompute(modelAlt);
		if(!shouldCompute)
		{
			ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
			if(!co.isEnsembleCompute()) {
			}
		}
		return true;
	}
	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<EnsembleCompute> getEnsembleComputes()
	{
		return _computes;
	}
	/**
	 * Null futures are ignored; the wait loop in compute re-reads the list size on each pass, so
	 * futures appended before it ends are also awaited.
	 */
	public void  addFuture(Future<Boolean> future)
	{
		if( future != null) 
		{	
			_futures.add(future);
		}
	}
	
	
}
