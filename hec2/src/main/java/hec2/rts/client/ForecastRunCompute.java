/*
 * Runs the model alternatives of a forecast run in program order and reports progress and messages
 * through the inherited compute-progress handler. compute() picks up a one-shot key and DSS-file
 * override left by scheduleCompute, then compute(dssFile, key) takes one of two paths. The first
 * computes only the models up to a chosen target alternative. The second walks the whole list,
 * stopping on failure, on cancel, or after the run-through alternative. Each model goes through
 * computeModel, which fills in its ComputeOptions, decides whether it needs computing, hands it to
 * its plugin and maps the outcome to a ComputeStatus, which handleComputeReturn then records as a
 * last compute time on the forecast.
 */
package hec2.rts.client;

import client.RtsI18n;

import com.google.common.flogger.LazyArgs;
import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.ComputeProgressDialog;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.message.MessageTaker;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.Project;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;

import hec2.model.ProgramOrderItem;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.extract.DataExchangeRunner;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.script.RTS;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class ForecastRunCompute extends ComputeProgressHandler implements Computable
{
	private static final MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(ForecastRunCompute.class);
	protected ForecastRun _forecastRun;
	protected boolean _forceRecompute;
	/**
	 * Set by cancelCompute and reset by setupCompute at the start of every compute; checked before
	 * and after each plugin compute and by the full-run loop.
	 */
	protected boolean _computeCanceled;
	protected Forecast _forecast;
	protected RmaFile _forecastProjectFile;
	protected Watershed _forecastProject;
	protected ModelAlternative _modelAltToCompute;
	/**
	 * The full-run loop breaks right after computing this alternative, matched by identity.
	 */
	protected ModelAlternative _runThruModelAlt;
	/**
	 * Holds the plugin only while its compute call is running, so cancelCompute can forward the
	 * cancel; null at all other times.
	 */
	protected volatile ComputablePlugin _computingPlugin;
	protected boolean _forecastRunCompute, _computeSuccessful;
	protected boolean _forceModelAltToCompute;
	protected List<ModelAlternative> _skipModelComputeAlts;
	protected boolean _autoRunPost;
	/**
	 * One-shot overrides set by scheduleCompute(key, dssFile); compute() reads them and then
	 * clears them.
	 */
	protected String _computeKey;
	protected String _computeDssFile;

	/**
	 * forceRecompute makes shouldCompute true for every model and is also copied into each model's
	 * ComputeOptions as its force flag.
	 */
	public ForecastRunCompute(ForecastRun run, Forecast forecast, boolean forceRecompute)
	{
		_forecastRun = run;
		_forecast = forecast;
		_forceRecompute = forceRecompute;
		_skipModelComputeAlts = new ArrayList<ModelAlternative>();
	}

	/**
	 * Once malt is set, compute runs only the models before it and then malt itself.
	 * forceModelAltToCompute makes malt compute even when the model just before it was skipped.
	 */
	public void setModelAlternativeToCompute(ModelAlternative malt, boolean forceModelAltToCompute)
	{
		_modelAltToCompute = malt;
		_forceModelAltToCompute = forceModelAltToCompute;
	}

	@Override public void run()
	{
		compute();
	}

	@Override public boolean isComputable()
	{
		return true;
	}


	@Override public boolean compute()
	{
		Instant t1 = Instant.now();
		try
		{
			// Overrides from scheduleCompute win; otherwise the run key and the forecast DSS file
			// are used.
			String key = _computeKey != null ? _computeKey : _forecastRun.getKey();
			String dssFile = _computeDssFile != null ? _computeDssFile : _forecast.getForecastDSSFilename();
			// reset any overrides on the key/dss file
			_computeKey = null;
			_computeDssFile = null;
			return compute( dssFile, key );
		}
		finally
		{
			Instant t2 = Instant.now();
			LOGGER.atFine().log( "Compute Time for ForecastRun %s took %d ms", _forecastRun.getName(),
					LazyArgs.lazy( () -> Duration.between( t1, t2 ).toMillis() ) );
		}
	}

	/**
	 * This computes the forecast using the supplied dss file and key as overrides.
	 *
	 * Allows ability to compute a forecast writing results to a different dss file
	 * without having to modify the forecast
	 *
	 * @return true if compute was successful
	 */
	public boolean compute( String dssFile, String key )
	{
		// Must run first: it clears the cancel flag and blocks until the forecast's extract has
		// finished.
		setupCompute();
		// Single-target path: the earlier models are computed, then the target, and the method
		// returns without reaching the full-run loop.
		if( _modelAltToCompute != null )
		{
			addTimeWindowToComputeWindow();
			ComputeStatus rv = computePreviousModels( _modelAltToCompute, dssFile, key );
			if( rv == ComputeStatus.ComputeSuccessFul || rv == ComputeStatus.ComputeSkipped )
			{
				this.addComputeModelMsgBreak( _modelAltToCompute );
				// alwaysCompute is true when the last earlier model actually computed or when the
				// caller forced the target; otherwise shouldCompute decides.
				rv = computeModel( _modelAltToCompute, rv == ComputeStatus.ComputeSuccessFul || _forceModelAltToCompute, dssFile, key );
				// The total is getModelCount(), which here is the target's index plus one.
				setComputeProgress( getModelCount() );
				boolean b = handleComputeReturn( rv, _modelAltToCompute );
				computeComplete( b );
				_computeSuccessful = b;
				return b;
			}
			if( rv == ComputeStatus.ComputeCanceled )
				computeComplete( false );
			_computeSuccessful = false;
			return false;
		}
		_forecastRunCompute = true;
		try
		{
			List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
			int size = modelAlts.size();
			ComputeStatus rv = ComputeStatus.ComputeSkipped;

			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputingRun").format(this);
			addComputeMessage(msg);

			addComputeMessage("\n");

			addTimeWindowToComputeWindow();

			// A cancel ends the loop before the next model starts. Null entries only advance
			// progress.
			for( int i = 0; i < size && !_computeCanceled; ++i )
			{
				ModelAlternative modelAlt = modelAlts.get( i );
				if( modelAlt == null )
				{
					setComputeProgress( i );
					continue;
				}
				// Gives the alternative a watershed key first if it has none.
				updateKey( modelAlt );
				addComputeModelMsgBreak( modelAlt );
				// Each model is forced when the one before it computed successfully. For example,
				// if A is skipped and B computes, then C is forced regardless of its last compute
				// time. rv starts as ComputeSkipped, so the first model is never forced this way.
				rv = computeModel( modelAlt, rv == ComputeStatus.ComputeSuccessFul, dssFile, key );
				setComputeProgress( i );
				// Only ComputeFailed makes handleComputeReturn return false. A canceled model
				// returns true, and the loop condition then ends the run.
				if( !handleComputeReturn( rv, modelAlt ) )
				{
					_computeSuccessful = false;
					return false;
				}
				if (modelAlt == _runThruModelAlt)
				{
					msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputeStoppedByThruModel").format(_runThruModelAlt.getName());
					addComputeMessage(msg);
					break;
				}
			}
			// Reached when the loop runs out, is canceled, or breaks at the run-through
			// alternative.
			setComputeProgress( size );
			if( _computeCanceled )
			{
				_computeSuccessful = false;
				computeComplete( false );
				return false;
			}
			// Finished with everything
			_computeSuccessful = true;
			setModelProgress( 100 );
			computeComplete( true );
			// The post step runs only on this full-run path, never after a single-target compute.
			if (_computeSuccessful && _autoRunPost)
			{
				runDefaultPost();
			}
			// repaint the maps to show any DSS data that might now be available
			List<MapSchematic> maps = RTS.getFrame().getMapSchematicsContainingManager( _forecastRun );
			for( int i = 0; i < maps.size(); i++ )
				maps.get( i ).paintMap();

			return true;
		}
		finally
		{
			_forecastRunCompute = true;
		}
	}

	private void computeModelAlt() {
		// TODO implement me
		System.out.println("computeModelAlt TODO implement me");
	}

	/**
	 * While waiting for the extract, the forecast's messages go to the compute log through the
	 * inner taker. The original taker is restored in the finally block even if the wait throws.
	 */
	protected void setupCompute()
	{
		_computeCanceled = false;
		MessageTaker origMsgTaker = _forecast.getMessageTaker();
		try
		{
			_forecast.setMessageTaker( new MessageTakerToComputeListener() );
			_forecast.waitForExtract();
		}
		finally
		{
			_forecast.setMessageTaker( origMsgTaker );
		}

		// if we are using a version of HECLIB that supports dss7, then we need to
		// write the current file version of the forecast dss file as version 6.
		ensureDss6ForecastDssFile();
	}

	/**
	 * Blocks until the post-all data exchange finishes, because setWaitForResults(true) is set
	 * before postAll.
	 */
	protected void runDefaultPost()
	{
		DataExchangeRunner runner = new DataExchangeRunner();
		runner.setWaitForResults(true);
		runner.postAll(true);
	}
	/**
	 * Bails out when the DSS.Use7 system property is "true", since Boolean.getBoolean reads a
	 * system property. Otherwise, on a version 7 library, the default version is switched to 6
	 * only around opening the forecast file, then set back to 7 so later DSS access uses the
	 * version 7 default.
	 */
	private void ensureDss6ForecastDssFile() {
		// When the DSS.Use7 property is set, the forecast dss file is left as it is.
		boolean useDss7 = Boolean.getBoolean( "DSS.Use7" );
		if (useDss7)
			return;
		// See if we can even do dss7
		int v = Heclib.getLibraryVersion();
		if ( v >= 7)
		{
			Heclib.zset("DSSV", "", 6 );
			new HecDataManager( _forecast.getForecastDSSFilename());
			HecDataManager.setProgramName("CWMS");
			Heclib.zset("DSSV", "", 7);
		}
	}

	/**
	 * Writes a separator and a "computing model" line to the log and also shows that line as the
	 * status message; null alternatives produce nothing.
	 */
	protected void addComputeModelMsgBreak( ModelAlternative modelAlt )
	{
		if( modelAlt != null )
		{
			addComputeMessage( "\n" );
			addComputeMessage( "---------------------------------" );

			String msg;
			msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputingModel").format(modelAlt.getProgram(), modelAlt);
			addComputeMessage( msg );
			addComputeMessage( "\n" );

			setComputeStatusMessage( msg );
		}
	}


	/**
	 * Computes, in list order, every alternative before the target. If the target is not in the
	 * list, indexOf gives -1 and nothing is computed, so the result is ComputeSkipped. The loop
	 * stops at the first failure and returns that status. Progress advances as i + 1 after each
	 * model, and the same previous-success forcing rule as the full run applies.
	 */
	protected ComputeStatus computePreviousModels( ModelAlternative modelAltToCompute )
	{
		return computePreviousModels( modelAltToCompute, _forecast.getForecastDSSFilename(), _forecastRun.getKey() );
	}

	private ComputeStatus computePreviousModels( ModelAlternative modelAltToCompute, String dssFile, String key )
	{
		Instant t1 = Instant.now();
		try {
			List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
			int idx = modelAlts.indexOf(modelAltToCompute);

			ComputeStatus rv = ComputeStatus.ComputeSkipped;
			if (idx > -1) {
				for (int i = 0; i < idx; i++) {
					ModelAlternative modelAlt = modelAlts.get(i);
					addComputeModelMsgBreak(modelAlt);
					rv = computeModel(modelAlt, rv == ComputeStatus.ComputeSuccessFul, dssFile, key);
					if (!handleComputeReturn(rv, modelAlt))
						return rv;
					setComputeProgress(i + 1);
				}
			}
			return rv;
		}
		finally
		{
			Instant t2 = Instant.now();
			LOGGER.atFine().log( "Compute Time for previous models to %s is %d", modelAltToCompute.getName(), LazyArgs.lazy(()-> Duration.between( t1, t2 ).toMillis()));
		}
	}

	/**
	 * Writes a banner with the run time window's lookback, extract start, forecast start and end
	 * times.
	 */
	protected void addTimeWindowToComputeWindow()
	{
		addComputeMessage( "=================================" );
		addComputeMessage( "\n" );

		String msg;
		ForecastRunTimeWindow rtw = _forecast.getRunTimeWindow();
		msg = RtsI18n.getI18n("Forecast.Msg.StartTime").format(rtw.getLookbackTimeString());
		addComputeMessage( msg );
		msg = RtsI18n.getI18n("Forecast.Msg.ExtractTime").format(rtw.getExtractStartTimeString());
		addComputeMessage(msg);
		addComputeMessage( "\n" );
		msg = RtsI18n.getI18n("Forecast.Msg.ForecastTime").format(rtw.getStartTimeString());
		addComputeMessage(msg);
		addComputeMessage( "\n" );
		msg = RtsI18n.getI18n("Forecast.Msg.EndTime").format(rtw.getEndTimeString());
		addComputeMessage(msg);
		addComputeMessage( "\n" );
		addComputeMessage( "=================================" );
	}


	/**
	 * Returns false only for ComputeFailed. A cancel clears the model's last compute time, so
	 * shouldCompute treats it as never computed next time. A success stamps the current time.
	 */
	protected boolean handleComputeReturn( ComputeStatus rv, ModelAlternative modelAlt )
	{
		String msg;
		switch( rv )
		{
			case ComputeFailed:
				return handleComputeFailed( rv, modelAlt );

			case ComputeSkipped:
				setModelProgress( 100 );
				break;

			case ComputeCanceled:
				_forecast.setLastComputeTime( _forecastRun, modelAlt, null );
				msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputeCanceled").getText();
				setComputeStatusMessage( msg );
				addComputeMessage( "\n" );
				addComputeMessage( msg );
				return true;

			case ComputeSuccessFul:
				HecTime time = new HecTime();
				time.setTimeGranularity( 10 );
				time.setCurrent();
				_forecast.setLastComputeTime( _forecastRun, modelAlt, time );
				break;

			default:
				break;
		}
		return true;
	}


	/**
	 * Marks the whole compute as failed and clears the model's last compute time, so the next run
	 * recomputes it.
	 */
	protected boolean handleComputeFailed( ComputeStatus rv, ModelAlternative modelAlt )
	{
		computeComplete( false );
		_forecast.setLastComputeTime( _forecastRun, modelAlt, null );
		return false;
	}

	/**
	 * Assigns a key only when the alternative has none and the project is a Watershed; an existing
	 * key is never replaced.
	 */
	protected void updateKey( ModelAlternative modelAlt )
	{
		if( modelAlt == null)
		{
			return;
		}
		if (null == modelAlt.getKey())
		{
			Project project = this._forecast.getProject();
			if (project instanceof Watershed)
			{
				Watershed watershed = (Watershed) project;
				String key = watershed.getKey(modelAlt);
				modelAlt.setKey(key);
			}
		}
	}

	/**
	 * Uses the forecast DSS file and run key, with no overrides.
	 */
	public ComputeStatus computeModel( ModelAlternative modelAlt, boolean alwaysCompute )
	{
		return computeModel( modelAlt, alwaysCompute, _forecast.getForecastDSSFilename(), _forecastRun.getKey());
	}
	/**
	 * @param modelAlt        ModelAlternative that we will compute
	 * @param alwaysCompute   true if we should always compute model
	 * @param dssFile         override the forecast output DSS file
	 * @param key             override the forecast Run key
	 * @return the result of the compute
	 */
	public ComputeStatus computeModel( ModelAlternative modelAlt, boolean alwaysCompute, String dssFile, String key )
	{
		Instant t1 = Instant.now();
		try
		{
			if (!_forecastRunCompute)
			{
			}
			String msg;
			if( modelAlt == null )
				return ComputeStatus.ComputeSkipped;
			// Alternatives on the skip list return ComputeSkipped before any plugin lookup or
			// options fill.
			if( shouldSkipModel( modelAlt ) )
			{

				msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.SkipModelCompute").format(modelAlt);
				addComputeMessage( msg );
				return ComputeStatus.ComputeSkipped;
			}

			String program = modelAlt.getProgram();
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin( program );
			// The pattern test is also false for a null plugin, so an unknown program yields
			// ComputeFailed with the invalid-plugin message.
			if( !(plugin instanceof RtsPlugin rtsPlugin) )
			{
				msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.InvalidPlugin").format(plugin);
				addComputeErrorMessage( msg );
				computeComplete( false );
				return ComputeStatus.ComputeFailed;
			}
			try
			{
				if( rtsPlugin instanceof ComputablePlugin )
				{
					// The options are filled before the skip decision. fillinComputeOptions seeds
					// forceCompute from _forceRecompute, and the next step can raise it to true
					// but never lowers it.
					if (!fillinComputeOptions(modelAlt, dssFile, key))
						return ComputeStatus.ComputeFailed;
					if (alwaysCompute)
						modelAlt.getComputeOptions().setForceCompute( alwaysCompute );

					if( alwaysCompute == false && !shouldCompute( modelAlt ))
					{
						msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.SkippedRun").format(modelAlt.getProgram(), modelAlt);
						addComputeMessage(msg);
						return ComputeStatus.ComputeSkipped;
					}

					// A cancel that arrives before the plugin starts returns ComputeCanceled
					// without calling the plugin.
					if( _computeCanceled )
						return ComputeStatus.ComputeCanceled;

					_computingPlugin = rtsPlugin;
					((ComputablePlugin) rtsPlugin).setComputeListeners(getListeners());
					try
					{
						Instant t3 = Instant.now();
						boolean rv;
						try
						{
							rv = ((ComputablePlugin) rtsPlugin).compute(modelAlt);
						}
						finally
						{
							Instant t4 = Instant.now();
							LOGGER.atFine().log( "Plugin Compute Time for %s Model Alternative %s took %d ms",
									modelAlt.getProgram(), modelAlt.getName(), LazyArgs.lazy(()-> Duration.between( t3, t4 ).toMillis()));
						}

						if( !rv )
						{
							computeComplete( false );
							return ComputeStatus.ComputeFailed;
						}
						// If the plugin returns true but a cancel came in meanwhile, the result is
						// ComputeCanceled rather than success.
						if( _computeCanceled )
						{
							return ComputeStatus.ComputeCanceled;
						}
						return ComputeStatus.ComputeSuccessFul;
					}
					finally
					{
						_computingPlugin = null;
					}
				}
				addComputeErrorMessage( "Plugin " + rtsPlugin + " is not computable" );
				return ComputeStatus.ComputeFailed;
			}
			catch( Exception e )
			{
				System.out.println( "computeModel:Exception computing " + program + " " + modelAlt + " Exception " );
				e.printStackTrace();
				addComputeErrorMessage( e.toString() );
				computeComplete( false );
				return ComputeStatus.ComputeFailed;
			}
			finally
			{
				// Runs on every return after the plugin lookup succeeds and always closes the
				// forecast's own DSS filename, whatever dssFile was passed.
				DssFileManagerImpl.getDssFileManager().close( _forecast.getForecastDSSFilename());
			}

		}
		finally
		{
			if( modelAlt != null )
			{
				Instant t2 = Instant.now();
				LOGGER.atFine().log( "Compute Time for %s Model Alternative %s took %d ms",
						modelAlt.getProgram(), modelAlt.getName(), LazyArgs.lazy(()-> Duration.between( t1, t2 ).toMillis()));
			}
		}
	}

	/**
	 * The result depends only on membership in the skip list, tested with contains, so equals
	 * decides the match. Every return after the first yields false.
	 */
	private boolean shouldSkipModel(ModelAlternative modelAlt)
	{
		boolean markedToSkip = _skipModelComputeAlts.contains(modelAlt);
		if (markedToSkip) return true;

		HecTime time = _forecast.getLastComputeTime( _forecastRun, modelAlt );
		if (time == null || !time.isDefined()) return false;
		return markedToSkip;
	}

	/**
	 * Wraps the static filler. On error text, it logs the text and reports false; otherwise it
	 * sets forceCompute to _forceRecompute and logs the options.
	 */
	private boolean fillinComputeOptions( ModelAlternative modelAlt, String dssFile, String key )
	{
		String errors = fillInComputeOptions(_forecast, _forecastRun, modelAlt, dssFile, key);
		if( errors != null )
		{
			addComputeErrorMessage(errors);
			return false;
		}
		modelAlt.getComputeOptions().setForceCompute( _forceRecompute );
		addComputeLogMessage(modelAlt.getComputeOptions().toString());
		return true;
	}

	/**
	 * Initialize the give model Alternative's Compute options
	 *
	 * @param forecast
	 * @param run
	 * @param modelAlt
	 * @return null if successful;  error text if there was a problem
	 */
	public static String fillInComputeOptions(Forecast forecast, ForecastRun run, ModelAlternative modelAlt)
	{
		return fillInComputeOptions(forecast, run, modelAlt, null, null );
	}


	/**
	 * Initialize the give model Alternative's Compute options
	 *
	 * @param forecast the forecast
	 * @param run
	 * @param modelAlt
	 * @param dssFile
	 * @param key
	 *
	 * @return null if successful;  error text if there was a problem
	 */
	public static String fillInComputeOptions(Forecast forecast, ForecastRun run, ModelAlternative modelAlt, String dssFile, String key)
	{
		// A fresh options object is attached to the alternative only at the end. When program
		// order is bad, the alternative keeps its old options, though the variant name has already
		// been set.
		ComputeOptions co = new ComputeOptions();

		// A null or empty dssFile falls back to the forecast DSS file; the same null-or-empty rule
		// applies to the key below.
		if (dssFile != null && !dssFile.isEmpty())
			co.setDssFilename( dssFile);
		else
			co.setDssFilename( forecast.getForecastDSSFilename() );

		String fpart;
		String fullFPart;
		// With a key override, the F part is derived from that key and the full F part is the key
		// itself.
		if (key != null && !key.isEmpty())
		{
			fpart = run.getFPart( modelAlt, key );
			fullFPart = key;
		} else
		{
			fpart = run.getFPart( modelAlt );
			fullFPart = run.getKey();
		}
		co.setFpart( fpart);
		co.setFullFpart(fullFPart);

		co.setRunDirectory( forecast.getForecastDirectory() );
		co.setRunTimeWindow( forecast.getRunTimeWindow() );
		co.setSimulationName( forecast.getName() );
		// the alternative's watershed key, as the full run gives it (updateKey), for any compute or edit
		if( modelAlt.getKey() == null && forecast.getProject() instanceof Watershed )
		{
			modelAlt.setKey( ((Watershed) forecast.getProject()).getKey( modelAlt ) );
		}
		co.setProgramName( modelAlt.getProgram() );
		co.setTimeZoneOffset( Project.getCurrentProject().getGmtOffset() );
		co.setUser( System.getProperty( "user.name" ) );
		String variantName = run.getProgramOrder().getName();
		modelAlt.setVariantName( variantName );
		ProgramOrderItem poi = run.getProgramOrderItemFor( modelAlt );
		if( poi != null )
		{
			int inputNum = poi.getInputModelNumber();
			int modelPosition = poi.getIndex();
			// A negative program-order index falls back to the alternative's position in the run
			// list, or to 0 if it is absent, since indexOf gives -1 and Math.max turns that into
			// 0.
			if( modelPosition < 0)
			{
				int pos = run.getModelAlternatives()
						.indexOf(modelAlt);
				modelPosition = Math.max(pos, 0);
			}
			co.setInputPosition( inputNum );
			co.setModelPosition( modelPosition );
			// The input model must not come after this model. For example, inputNum 3 with
			// modelPosition 2 returns the bad-program-order text.
			if( inputNum > modelPosition )
			{
				String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.BadProgramOrder").format(inputNum,modelPosition);
				return msg;
			}
		}
		modelAlt.setComputeOptions( co );
		return null;
	}


	/**
	 * A run-wide force, or a forced target, always computes. A missing or undefined last compute
	 * time computes too. Otherwise the program's plugin decides from the last compute time; the
	 * cast assumes the plugin is an RtsPlugin, which computeModel checks before calling here.
	 */
	protected boolean shouldCompute( ModelAlternative modelAlt )
	{
		if( _forceRecompute || (modelAlt == _modelAltToCompute && _forceModelAltToCompute) )
			return true;

		HecTime time = _forecast.getLastComputeTime( _forecastRun, modelAlt );
		if( time == null || !time.isDefined() )
			return true;

		RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin( modelAlt.getProgram() );

		return plugin.needToCompute( modelAlt, time );
	}


	/**
	 * With a target set, this is its index plus one, so the progress total covers only the models
	 * up to it; otherwise it is the full list size.
	 */
	public int getModelCount()
	{
		if( _modelAltToCompute != null )
			return getModelIndex( _modelAltToCompute ) + 1;
		return _forecastRun.getModelAlternatives().size();
	}


	private int getModelIndex( ModelAlternative modelAltToCompute )
	{
		return _forecastRun.getModelAlternatives().indexOf( modelAltToCompute );
	}


	/**
	 * Sets the flag first, then forwards the cancel to the plugin currently computing, if there is
	 * one. It always returns true.
	 */
	public boolean cancelCompute()
	{
		_computeCanceled = true;
		if( _computingPlugin != null )
			_computingPlugin.cancelCompute();
		return true;
	}

	/**
	 * Joins the forecast directory with the run key plus ".log". For example, key "abc" gives
	 * dir/abc.log. It ignores any key override.
	 */
	public String getLogFile()
	{
		String dir = _forecast.getForecastDirectory();
		String key = _forecastRun.getKey();
		String file = RMAIO.concatPath(dir, key.concat(".log"));
		return file;
	}

	public String getName()
	{
		return _forecastRun.getName();
	}

	public boolean needToCompute()
	{
		// TODO implement me
		System.out.println("needToCompute TODO implement me");
		return false;
	}
	public String toString()
	{
		return _forecastRun.getName();
	}

	public ComputeProgressDialog scheduleCompute()
	{
		return Browser.getBrowserFrame().computeRunAction(this);
	}

	/**
	 * The overrides are kept until the next compute(), which uses and then clears them.
	 */
	public ComputeProgressDialog scheduleCompute(String key, String dssFile)
	{
		_computeKey = key;
		_computeDssFile = dssFile;
		return Browser.getBrowserFrame().computeRunAction(this);
	}

	public void setRunThruModelAlternative(ModelAlternative runThruAlt)
	{
		_runThruModelAlt = runThruAlt;
	}

	public boolean wasComputeSuccessful()
	{
		return _computeSuccessful;
	}

	/**
	 * Routes every message form to addComputeMessage of the enclosing handler. View names and
	 * progress flags are dropped, and Message objects are reduced to their text.
	 */
	public class MessageTakerToComputeListener implements MessageTaker
	{
		public void addMessage( String message )
		{
			addComputeMessage( message );
		}

		@Override public void addMessage( Message message )
		{
			addMessage( message.getMessageTxt() );
		}

		@Override public void addMessage( String viewName, String message )
		{
			addMessage( message );
		}

		public void addMessage( String viewName, Message message )
		{
			addMessage( message );
		}

		public void addMessage( String viewName, String message, boolean showProgress )
		{
			addMessage( message );
		}

		public void addMessage( String viewName, Message message, boolean showProgress )
		{
			addMessage( message );
		}
	}

	/**
	 * Copies the entries into this object's own list, so later changes to the caller's list have
	 * no effect; null just empties it.
	 */
	public void setSkipModelComputeAlts( List<ModelAlternative> skipModelComputeAlts )
	{
		this._skipModelComputeAlts.clear();
		if( skipModelComputeAlts != null )
			_skipModelComputeAlts.addAll( skipModelComputeAlts );
	}

	/**
	 * When true, a successful full run ends with a blocking post of all data exchanges.
	 */
	public void setAutoRunPost(boolean autoRunPost)
	{
		_autoRunPost = autoRunPost;
	}
}
