/*
 * Runs the model alternatives of a forecast run in program order, handing each one to its RTS
 * plugin and reporting progress and messages through the inherited compute progress handler.
 * compute() picks the DSS file and key, using the one-shot overrides from scheduleCompute or else
 * the forecast's defaults. It then waits for the forecast extract, configures DSS, and computes
 * either every alternative of the run or, when a single alternative is set, the alternatives
 * before it and then that one. Each model's status passes through handleComputeReturn, which
 * records or clears the forecast's last compute time, and a failed status ends the run.
 * cancelCompute sets a flag that is checked between models and forwards the cancel to the plugin
 * that is computing.
 */
package client;

import static com.google.common.flogger.LazyArgs.lazy;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.ComputeProgressDialog;
import com.rma.io.DssFileManagerProvider;
import com.rma.io.RmaFile;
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

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class ForecastRunCompute extends ComputeProgressHandler implements Computable {
  
  private static final MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(ForecastRunCompute.class);
  /**
   * Run whose alternatives are computed; its key is the default compute key and the base name of
   * the log file.
   */
  protected ForecastRun _forecastRun;

  
  /**
   * When true, every prepared model gets force compute set in its options, and shouldCompute
   * always answers true.
   */
  protected boolean _forceRecompute;
  
  /**
   * Cleared by setupCompute at the start of every compute and set by cancelCompute; it is checked
   * between models and around each plugin compute.
   */
  protected boolean _computeCanceled;
  protected Forecast _forecast;
  
  protected RmaFile _forecastProjectFile;
  protected Watershed _forecastProject;
  
  /**
   * When non-null, compute runs only the alternatives up to and including this one, and
   * getModelCount counts only those.
   */
  protected ModelAlternative _modelAltToCompute;
  /**
   * The full-run loop stops after this alternative, compared by reference, has been handled.
   */
  protected ModelAlternative _runThruModelAlt;
  /**
   * Plugin computing right now, or null between models; volatile so that cancelCompute reads the
   * current value.
   */
  protected volatile ComputablePlugin _computingPlugin;
  protected boolean _forecastRunCompute;
  /**
   * Outcome of the most recent compute, read back through wasComputeSuccessful because run()
   * discards the result.
   */
  protected boolean _computeSuccessful;
  protected boolean _forceModelAltToCompute;
  /**
   * Alternatives that computeModel reports as skipped without calling their plugin.
   */
  protected List<ModelAlternative> _skipModelComputeAlts;
  /**
   * When set, a successful full run posts all data exchanges afterwards.
   */
  protected boolean _autoRunPost;
  
  /**
   * One-shot overrides stored by scheduleCompute(key, dssFile); compute() consumes them and resets
   * them to null.
   */
  protected String _computeKey;
  protected String _computeDssFile;
  
  /** Creates a new instance of ForecastRunCompute
   * @param forcastRun
   * @param forecast
   * @param forceRecompute
   */
  public ForecastRunCompute(ForecastRun forcastRun, Forecast forecast, boolean forceRecompute) {
    _forecastRun = forcastRun;
    _forecast = forecast;
    _forceRecompute = forceRecompute;
    _skipModelComputeAlts = new ArrayList<>();
  }


  /**
   * forceModelAlt makes shouldCompute return true for this alternative even when its plugin
   * reports no need to compute.
   */
  public void setModelAlternativeToCompute(ModelAlternative alternative, boolean forceModelAlt) {
    _modelAltToCompute = alternative;
    _forceModelAltToCompute = forceModelAlt;
  }


  public void run() {
    compute();
  }


  @Override
  public boolean isComputable() {
    return true;
  }

  

  /**
   * Result of compute(dssFile, key); the overrides are cleared before computing, so a later call
   * falls back to the forecast's DSS file and the run's key unless they are set again.
   */
  public boolean compute() {
    Instant startTime = Instant.now();

    try
    {
      String key = _computeKey == null ? _forecastRun.getKey() : _computeKey;
      String dssFile = _computeDssFile == null ? _forecast.getForecastDSSFilename() : _computeDssFile;
      _computeKey = null;
      _computeDssFile = null;
      return compute(dssFile, key);
    }
    finally
    {
      final Instant endTime = Instant.now();
      // lazy defers the duration arithmetic until FINE logging is actually enabled.
      LOGGER.atFine().log("Compute Time for ForecastRun %s took %d ms", _forecastRun.getName(), lazy( () -> runComputeMillis(startTime,endTime)));
    }
  }

  /**
   * When a single model alternative is set, that model and the ones before it use dssFile and
   * computeKey too.
   */
  public boolean compute(String dssFile, String computeKey) {
    // Must run first: it clears any earlier cancel and blocks until the forecast extract has
    // finished.
    setupCompute();

    if( _modelAltToCompute != null) {
      addTimeWindowToComputeWindow();
      // Status of the last model before the target, or ComputeSkipped when the target is first in
      // the run or not in it.
      ComputeStatus status = computePreviousModels( _modelAltToCompute, dssFile, computeKey );
      if( status == ComputeStatus.ComputeSuccessFul || status == ComputeStatus.ComputeSkipped) {
        addComputeModelMsgBreak(_modelAltToCompute);
        // The target is forced when the model just before it really computed or when forceModelAlt
        // was set; otherwise shouldCompute decides. Example: previous status ComputeSkipped and no
        // force flag gives force false.
        boolean force = status == ComputeStatus.ComputeSuccessFul || _forceModelAltToCompute;
        status = computeModel( _modelAltToCompute,force, dssFile, computeKey);
        setComputeProgress(getModelCount());//So next Model bar will show 100%
        boolean msg = handleComputeReturn( status, _modelAltToCompute);
        computeComplete(msg);
        _computeSuccessful = msg;
        return msg;
      }
      // A canceled previous model ends progress here; a failed one already ended it inside
      // handleComputeFailed.
      if( status == ComputeStatus.ComputeCanceled ) {
        computeComplete(false);
      }
      _computeSuccessful = false;
      return false;
    }

    _forecastRunCompute = true;
    try
    {
      List modelAlts = _forecastRun.getModelAlternatives();
      final int cnt = modelAlts.size();
      ComputeStatus status = ComputeStatus.ComputeSkipped;
      
      addComputeMessage(RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputingRun").format(this));
      addComputeMessage("\n");
      addTimeWindowToComputeWindow();
      // The loop also stops as soon as a cancel is seen, leaving the later models untouched.
      for( int i = 0; i < cnt && ! _computeCanceled; i++) {
        ModelAlternative modelAlt = (ModelAlternative) modelAlts.get( i );
        if( modelAlt != null) {
          updateKey(modelAlt);
          addComputeModelMsgBreak(modelAlt);
          
          // Each model is forced only when the one before it computed successfully, so an upstream
          // recompute cascades downstream. The first model is never forced by this argument,
          // because status starts as ComputeSkipped.
          status = computeModel( modelAlt,status == ComputeStatus.ComputeSuccessFul, dssFile, computeKey);
          setComputeProgress( i);
         
          // Only a failed status makes this false; a canceled model returns true, and the loop
          // then exits on the cancel flag.
          if( ! handleComputeReturn(status, modelAlt) ) {
            _computeSuccessful = false;
            return false;
          }

          if( modelAlt == _runThruModelAlt ) {
            String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputeStoppedByThruModel").format(_runThruModelAlt.getName());
            addComputeMessage(msg);
            break;
          }

        }
        else {
          //null model.  This indicates an empty line in the run display.
          //We skip the model and update progress.
          setComputeProgress( i );
        }
      }
      if( _computeCanceled ) {
        _computeSuccessful = false;
        computeComplete(false);
        return false;
      }
      // Completes the progress count even when the loop stopped early at the run-through model.
      setComputeProgress( cnt);
      _computeSuccessful = true;
      setModelProgress(100); //So last bar will show as 100%
      computeComplete(true);
      if(_computeSuccessful && _autoRunPost) {
        runDefaultPost();
      }


      // Repaints every map schematic that shows this run, so the map reflects the new results.
      final List<MapSchematic> mapSchematicsContainingManager =
          hec2.rts.script.RTS.getFrame().getMapSchematicsContainingManager(_forecastRun);
      for (int i = 0; i < mapSchematicsContainingManager.size(); i++) {
        final MapSchematic m =  mapSchematicsContainingManager.get(i);
        m.paintMap();
      }
    }
    finally
    {
      _forecastRunCompute = true;
    }

    return true;
  }


  private void computeModelAlt() {
    System.out.println("computeModelAlt TODO implement me");        
        
  }


  /**
   * Forecast messages are forwarded to this handler while waiting for the extract; the finally
   * block restores the previous taker even if the wait throws.
   */
  protected void setupCompute() {
    _computeCanceled = false;
    final MessageTaker saved = _forecast.getMessageTaker();
    try {
        _forecast.setMessageTaker( new MessageForwarder( this ));
        _forecast.waitForExtract();
    }
    finally {
        _forecast.setMessageTaker(saved);
    }
    configureDss();
  }


  /**
   * Posts every data exchange and blocks until the results are back.
   */
  protected void runDefaultPost() {
    DataExchangeRunner runner = new DataExchangeRunner();
    runner.setWaitForResults(true);
    runner.postAll(true);
  }


  
  //Unless DSS.Use7 is set, opens the forecast DSS file with the DSS version
  //switched to 6 and then switches the version back to 7.
  private void configureDss() {
      if (Boolean.getBoolean("DSS.Use7")) return;
      // Only libraries reporting version 7 or later are switched; older libraries are left as they
      // are.
      if (Heclib.getLibraryVersion() >= 7) {
          Heclib.zset("DSSV", "", 6);
          HecDataManager m = new HecDataManager(_forecast.getForecastDSSFilename());
          HecDataManager.setProgramName("CWMS");
          Heclib.zset("DSSV", "", 7);
      }
  }
  /**
   * Writes a separator and a line naming the program and alternative to the message log, and shows
   * the same line as the status message.
   */
  protected void addComputeModelMsgBreak(ModelAlternative modelAlt) {
    if( modelAlt != null ) {
      addComputeMessage("\n");
      addComputeMessage("---------------------------------");
      final String msgParm1 = modelAlt.getProgram();
      final Object msgParm2 = modelAlt;
      final String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputingModel").format(msgParm1, msgParm2);

      addComputeMessage(msg);
      addComputeMessage("\n");
      
      setComputeStatusMessage(msg);
    }
  }

  /**
   * Same as the private overload, using the forecast's DSS file and the run's key.
   */
  protected ComputeStatus computePreviousModels(ModelAlternative modelAlternative) {
    return computePreviousModels(modelAlternative, _forecast.getForecastDSSFilename(), _forecastRun.getKey());
  }

  /**
   * Computes the alternatives that come before the given one, in order, stopping at the first
   * status that handleComputeReturn rejects. Progress is set to i + 1, the number of models
   * finished so far.
   */
  private ComputeStatus computePreviousModels(ModelAlternative modelAlternative, String dssFile, String computeKey) {
    Instant startTime = Instant.now();
    try
    {
      List modelAlts = _forecastRun.getModelAlternatives();
      int indx = modelAlts.indexOf(modelAlternative);
      ComputeStatus lastStatus = ComputeStatus.ComputeSkipped;
      if( indx > -1)
        {
        for( int i = 0; i < indx; i++) {
          ModelAlternative modelAlt = (ModelAlternative) modelAlts.get( i );
          addComputeModelMsgBreak(modelAlt);
          lastStatus = computeModel( modelAlt, lastStatus == ComputeStatus.ComputeSuccessFul, dssFile, computeKey );
          if( ! handleComputeReturn(lastStatus, modelAlt) ) 
            return lastStatus;
          setComputeProgress( i + 1);

        }
      }
      return lastStatus;
    }
    finally
    {
      Instant endTime = Instant.now();
      LOGGER.atFine().log("Compute Time for previous models to %s is %d",
          modelAlternative.getName(), lazy( () -> previousModelsMillis(startTime,endTime)));
    }
  }

  /**
   * Writes a banner with the lookback, extract, forecast start and end times of the forecast's run
   * window.
   */
  protected void addTimeWindowToComputeWindow() {
    addComputeMessage("=================================");
    addComputeMessage("\n");
    ForecastRunTimeWindow window = _forecast.getRunTimeWindow();
    addComputeMessage(RtsI18n.getI18n("Forecast.Msg.StartTime").format(window.getLookbackTimeString()));
    addComputeMessage(RtsI18n.getI18n("Forecast.Msg.ExtractTime").format(window.getExtractStartTimeString()));
    addComputeMessage("\n");
    addComputeMessage(RtsI18n.getI18n("Forecast.Msg.ForecastTime").format(window.getStartTimeString()));
    addComputeMessage("\n");
    addComputeMessage(RtsI18n.getI18n("Forecast.Msg.EndTime").format(window.getEndTimeString()));
    addComputeMessage("\n");
    addComputeMessage("=================================");
  }

  /**
   * ComputeSuccessFul stores the current time as the model's last compute time. ComputeCanceled
   * and ComputeFailed store null, so shouldCompute later sees no defined time and recomputes.
   * ComputeSkipped only fills the model bar and keeps the old time.
   */
  protected boolean handleComputeReturn(ComputeStatus status, ModelAlternative modelAlt) {
    switch( status ) {
    case ComputeCanceled:
      _forecast.setLastComputeTime(_forecastRun,modelAlt,null);
      String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.ComputeCanceled").getText();
      setComputeStatusMessage(msg);
      addComputeMessage("\n");
      addComputeMessage(msg);
      return true;
    case ComputeFailed:
      return handleComputeFailed(status, modelAlt);
    case ComputeSkipped:
      setModelProgress(100);
      break;
    case ComputeSuccessFul:
      HecTime time = new HecTime();
      time.setTimeGranularity(10);
      time.setCurrent();
      _forecast.setLastComputeTime(_forecastRun,modelAlt,time);
      break;
    }
    return true;
  }

  /**
   * Ends progress with failure, clears the model's last compute time and returns false, which
   * stops the calling loop.
   */
  protected boolean handleComputeFailed(ComputeStatus status, ModelAlternative modelAlt) {
    computeComplete(false);
    _forecast.setLastComputeTime(_forecastRun,modelAlt,null);
    return false;
  }

  /**
   * Assigns a key only when the alternative has none and the current project is a Watershed that
   * can supply one.
   */
  protected void updateKey( ModelAlternative modelAlt) {
    if( modelAlt == null)
      return;
    
    if( null == modelAlt.getKey() ) {
      Project proj = _forecast.getProject();
      if( proj instanceof Watershed) {
        modelAlt.setKey(((Watershed)proj).getKey( modelAlt));
      }
    }
  }

  /**
   * Same as the full overload, using the forecast's DSS file and the run's key.
   */
  public ComputeStatus computeModel(ModelAlternative modelAlt, boolean forceCompute) {

    return computeModel(modelAlt, forceCompute, _forecast.getForecastDSSFilename(), _forecastRun.getKey());
  }

  /**
   * The steps run in this order: skip list, plugin lookup, compute options, force flag, recompute
   * check, cancel check, plugin compute. The status returned feeds handleComputeReturn and the
   * force flag of the next model.
   */
  public ComputeStatus computeModel(ModelAlternative modelAlt, boolean forceCompute, String dssFile, String key) {
    Instant startTime = Instant.now();
    try
    {
      if( ! _forecastRunCompute )
        {
        }
      if( modelAlt == null ) {
        return ComputeStatus.ComputeSkipped;
      }
      
      if(isModelSkipped(modelAlt)) {
        addComputeMessage(RtsI18n.getI18n("ForecastRun.Compute.Msg.SkipModelCompute").format(modelAlt));
        return ComputeStatus.ComputeSkipped;
      }
      
      String pluginName = modelAlt.getProgram();
      SimpleRtsPlugin plugin = RtsPluginManager.getPlugin( pluginName);

      // A null plugin also fails here, because instanceof is false for null.
      if( ! (plugin instanceof RtsPlugin )) {
        addComputeErrorMessage(RtsI18n.getI18n("ForecastRun.Compute.Msg.InvalidPlugin").format( plugin ));
        computeComplete(false);
        return ComputeStatus.ComputeFailed;
      }

      RtsPlugin rtsPlugin = (RtsPlugin) plugin;

      try {
        if( rtsPlugin instanceof ComputablePlugin ) {
          
          // Options are rebuilt before the force flag is applied, because prepareComputeOptions
          // resets force compute to _forceRecompute.
          if( ! prepareComputeOptions(modelAlt, dssFile, key) ) {
            return ComputeStatus.ComputeFailed;
          }

          if( forceCompute ) {
            modelAlt.getComputeOptions().setForceCompute( forceCompute );
          }

          //If not forced.  check for recompute.
          if( ! forceCompute && ! shouldCompute( modelAlt ) ) {
            
            addComputeMessage(RtsI18n.getI18n("ForecastRun.Compute.Msg.SkippedRun").format( modelAlt.getProgram(),modelAlt));
            return ComputeStatus.ComputeSkipped;
          }

          //check if we have been canceled since this sometimes takes time/
          if( _computeCanceled ) {
            return ComputeStatus.ComputeCanceled;
          }
          //Okay to go!
          
          _computingPlugin = (ComputablePlugin) rtsPlugin;
          _computingPlugin.setComputeListeners( getListeners() );
          try   {
            Instant pluginStart = Instant.now();
            boolean success = false;
            try
            {
              success = _computingPlugin.compute( modelAlt);
            }
            finally
            {
              Instant pluginEnd = Instant.now();

              LOGGER.atFine().log("Plugin Compute Time for %s Model Alternative %s took %d ms",
                  modelAlt.getProgram(),
                  modelAlt.getName(),
                  lazy( () -> pluginComputeMillis(pluginStart,pluginEnd)));
            }
            if( ! success ) {
              computeComplete(false);
              return ComputeStatus.ComputeFailed;
            }

            if( _computeCanceled ) {
              return ComputeStatus.ComputeCanceled;
            }
            return ComputeStatus.ComputeSuccessFul;
          }
          finally
          {
            // Cleared however the plugin compute ends, so cancelCompute never forwards to a plugin
            // that has finished.
            _computingPlugin = null;
          }

        }
        else {
          addComputeErrorMessage("Plugin " + rtsPlugin + " is not computable");
          return ComputeStatus.ComputeFailed;
        }
      }
      catch( Exception e) {
        System.out.println("computeModel:Exception computing " + pluginName + " " + modelAlt + " Exception ");
        e.printStackTrace();
        this.addComputeErrorMessage( e.toString() );
        computeComplete(false);
        return ComputeStatus.ComputeFailed;
      }
      finally
      {
        // Closes the forecast's DSS file after every attempt on a model, whether it succeeded,
        // failed or threw.
        DssFileManagerProvider.getDssFileManager().close(_forecast.getForecastDSSFilename());
      }
    }
    finally
    {
      if( modelAlt != null )
      {

        final Instant endTime = Instant.now();
        LOGGER.atFine().log("Compute Time for %s Model Alternative %s took %d ms",
            modelAlt.getProgram(),
            modelAlt.getName(),
            lazy( () -> modelComputeMillis(startTime,endTime)));
      }
    }
  }

  /**
   * Returns true exactly when the alternative is in the skip list.
   */
  private boolean isModelSkipped(ModelAlternative modelAlt) {
    boolean skipped = _skipModelComputeAlts.contains(modelAlt);
    if( ! skipped ) {
      HecTime computed =  _forecast.getLastComputeTime(_forecastRun, modelAlt);
      if( computed == null || ! computed.isDefined()) {
        skipped = false;
      }
    }
    return skipped;
  }
  
  /**
   * Builds fresh compute options for the alternative. A validation message fails the model;
   * otherwise the options are logged.
   */
  private boolean prepareComputeOptions(ModelAlternative modelAlt, String dssFile, String key) {
    String msg = fillInComputeOptions(_forecast, _forecastRun, modelAlt , dssFile, key);
    if( msg != null ) {
      addComputeErrorMessage(msg);
      return false;
    }
    modelAlt.getComputeOptions().setForceCompute( _forceRecompute );
    addComputeLogMessage(modelAlt.getComputeOptions().toString());
    return true;
  }

  /**
   * Passing null for the DSS file and key makes the forecast's DSS file and the run's key apply.
   */
  public static String fillInComputeOptions(Forecast forecast, ForecastRun run, ModelAlternative modelAlt) {
    return fillInComputeOptions(forecast, run, modelAlt, null, null);
  }
  /**
   * Returns null on success or a user message on a bad program order. Null or empty dssFile and
   * key fall back to the forecast's DSS file and the run's own F part and key.
   */
  public static String fillInComputeOptions(Forecast forecast, ForecastRun run, ModelAlternative modelAlt, String dssFile, String key) {
    ComputeOptions options = new ComputeOptions();
 
    String fpart;
    String fullkey;
    if(dssFile != null && ! dssFile.isEmpty()) {
      options.setDssFilename(dssFile);
    } else {
      options.setDssFilename(forecast.getForecastDSSFilename());
    }
    if(key != null && ! key.isEmpty()) {
      fpart = run.getFPart(modelAlt, key);
      fullkey = key;
    } else {
      fpart = run.getFPart( modelAlt );
      fullkey = run.getKey();
    }
    options.setFpart( fpart );
    
    options.setFullFpart( fullkey );
    options.setRunDirectory( forecast.getForecastDirectory() );
    options.setRunTimeWindow( forecast.getRunTimeWindow() );
    options.setSimulationName(forecast.getName());
    options.setProgramName(modelAlt.getProgram());
    options.setTimeZoneOffset(Project.getCurrentProject().getGmtOffset());
    options.setUser(System.getProperty("user.name"));
    modelAlt.setVariantName(run.getProgramOrder().getName());
    
    // Both positions stay -1 when the run has no program order item for the alternative, and then
    // no order check is made.
    int modelOrigPosition = -1;
    int inputPosition = -1;
    ProgramOrderItem programItem = run.getProgramOrderItemFor(modelAlt);
    if(programItem != null)
    {
      inputPosition = programItem.getInputModelNumber();
      modelOrigPosition = programItem.getIndex();
      if(modelOrigPosition < 0)
      {
        // A negative item index falls back to the alternative's place in the run, or to 0 when it
        // is not found.
        modelOrigPosition = Math.max(run.getModelAlternatives().indexOf(modelAlt), 0);
      }
      options.setInputPosition(inputPosition);
      options.setModelPosition(modelOrigPosition);
      // An input model after its consumer is rejected before the options are attached. Example:
      // input 3 and model 1 return the message, and the alternative keeps its earlier options.
      if(inputPosition > modelOrigPosition)
      {
        String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.BadProgramOrder").format(inputPosition, modelOrigPosition);
        return msg;
      }
    }

    modelAlt.setComputeOptions( options );
    return null;
  }

  /**
   * True when forced, or when there is no defined last compute time; otherwise the alternative's
   * plugin compares its state with that time.
   */
  protected boolean shouldCompute(ModelAlternative modelAlt) {
    if( _forceRecompute || (modelAlt == _modelAltToCompute && _forceModelAltToCompute))
      return true;

    HecTime computed = _forecast.getLastComputeTime(_forecastRun, modelAlt) ;
    if( computed != null  && computed.isDefined()) {
      RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram() );
      return plugin.needToCompute(modelAlt, computed);
    }
    return true;
  }

  /**
   * With a target set this is its index + 1; for example, the third alternative gives 3, and an
   * alternative missing from the run gives 0.
   */
  public int getModelCount() {
    if( _modelAltToCompute != null ) {
      return indexOfAlternative(_modelAltToCompute)+1;
    }
    return _forecastRun.getModelAlternatives().size();
  }
  private int indexOfAlternative(ModelAlternative modelAlt) {
    return _forecastRun.getModelAlternatives().indexOf(modelAlt);
  }


  /**
   * Always returns true; the flag also stops the run loop at the next model.
   */
  public boolean cancelCompute() {
    _computeCanceled = true;
    if( _computingPlugin != null ) {
      _computingPlugin.cancelCompute();
    }
    return true;
  }


  @Override
  public String getLogFile() {
    // The log sits in the forecast directory and is named after the run key plus ".log".
    return RMAIO.concatPath(_forecast.getForecastDirectory(), _forecastRun.getKey().concat( ".log" ));
  }


  public String getName() {
    return _forecastRun.getName();
  }


  @Override
  public boolean needToCompute() {
    System.out.println("needToCompute TODO implement me");
    return false;
  }


  @Override
  public String toString() {
    return _forecastRun.getName();
  }


  public ComputeProgressDialog scheduleCompute() {
    return Browser.getBrowserFrame().computeRunAction(this);
  }


  /**
   * The key and file are used only by the next compute() call, which resets them afterwards.
   */
  public ComputeProgressDialog scheduleCompute(String computeKey, String dssFile) {
    _computeKey = computeKey;
    _computeDssFile = dssFile;
    return Browser.getBrowserFrame().computeRunAction(this);
  }


  public void setRunThruModelAlternative(ModelAlternative modelAlt) {
    _runThruModelAlt = modelAlt;
  }


  public boolean wasComputeSuccessful() {
    return _computeSuccessful;
  }
  
  /**
   * Copies the given list; null empties the skip list.
   */
  public void setSkipModelComputeAlts(List<ModelAlternative> modelAlts) {
    _skipModelComputeAlts.clear();
    if(modelAlts != null) {
      _skipModelComputeAlts.addAll(modelAlts);
    }
  }

  public void setAutoRunPost(boolean b) {
    _autoRunPost = b;
  }
  
  
  /**
   * Returns a boxed Long so that it can serve as a lazy log argument.
   */
  private static Long modelComputeMillis(final Instant startTime, final Instant endTime) {
    return Duration.between(startTime, endTime).toMillis();
  }

  private static Long pluginComputeMillis(final Instant startTime, final Instant endTime) {
    return Duration.between(startTime, endTime).toMillis();
  }

  private static Long previousModelsMillis(final Instant startTime, final Instant endTime) {
    return Duration.between(startTime, endTime).toMillis();
  }

  private static Exception unwrapException(Exception e) {
    return e;
  }
  private static Long runComputeMillis(final Instant startTime, final Instant endTime) {
    return Duration.between(startTime, endTime).toMillis();
  }

}
