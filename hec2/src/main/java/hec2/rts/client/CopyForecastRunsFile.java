/*
 * Copies a set of forecast runs into a forecast's directory, first each run's own file into its
 * cavi folder, then the model files of every distinct model alternative through its plugin, plus
 * that plugin's revision file. copyFiles chooses between two paths: when the RunningAutoForecast
 * system property is true, the copy runs on the calling thread with no dialog. Otherwise a
 * SwingWorker does the copy behind a progress monitor whose close is deferred until the copy has
 * finished and, if requested, the extract has finished too. The flags _copyDone, _waitForExtract
 * and _canceled are shared across the worker, the event thread and the extract listener, and
 * together they decide when the dialog really closes and the listener is told the outcome.
 */
package hec2.rts.client;

import client.RTS;
import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.ui.ProgressListener;

import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.extract.ExtractTreePanel;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunInfo;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ForecastDeleter;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import rma.util.RMAIO;

/**
 * Copies the ForecastRun files and their model files into a forecast's directory.
 *
 */
public class CopyForecastRunsFile
{
    private Forecast _forecast;
    private ProgressMonitor _progressMonitor;
    private List<ForecastRunInfo> _newRunInfos;
    /** Counted down once the run files are copied; getForecastRunFiles waits for it. */
    private final CountDownLatch _runFilesCopied = new CountDownLatch(1);
    private List<ForecastRun> _forecastRunsToCopy;
    private CopyTask _task;
    private volatile boolean _waitForExtract;
    /**
     * Set in copyDataToForecast's finally or in the worker's done; the overridden close ignores
     * closing until it is true.
     */
    public volatile boolean _copyDone;
    private volatile boolean _canceled = false;
    private ForecastCreateListener _listener;
    /**
     * Set when a plugin fails to copy model files, the copy throws, or the copy is cancelled; the
     * listener receives its negation as the success flag.
     */
    private boolean _anError;
    
    /**
     * @param forecast the forecast to copy into
     * @param runsToCopy the forecast runs to copy
     * @param listener notified when the copy is complete, may be null
     */
    public CopyForecastRunsFile(Forecast forecast, List<ForecastRun> runsToCopy, ForecastCreateListener listener)
    {
        _forecast = forecast;
        _forecastRunsToCopy = runsToCopy;
        _listener = listener;
    }
    
    /**
     * setWaitForExtract must be called before this, because the extract latch and the finish
     * listener are registered here only when the flag is already set.
     */
    public void copyFiles()
    {
        System.out.println("copyFiles:waitForExtract="+_waitForExtract+" copyDone="+_copyDone);
        String title = RtsI18n.getI18n("CopyForecastRunsProgress.Title").getText();
        String msg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.Initializing").getText();
        int totalnoteCount = _forecast.getForecastRuns().size();
        // Automatic forecasts run the whole copy synchronously on this thread with no monitor, so
        // copyDataToForecast notifies the listener itself.
        if (Boolean.getBoolean("RunningAutoForecast"))
        {
            if (_waitForExtract)
            {
                _forecast.instantiateExtractCountDownLatch();
                ExtractTreePanel.addFinishNotifier(true, new FinishOnlyProgressListener());
            }
            copyDataToForecast();
        }
        else
        {
        
            _progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(),
                    title, "Initializing...",
                    0, 100)
                    {
                        private void closeMe()
                        {
                            super.close();
                        }
                        
                        private boolean _closed;
                        
                        private synchronized boolean claimClose()
                        {
                            if (_closed || _waitForExtract || !_copyDone)
                                return false;
                            _closed = true;
                            return true;
                        }
                        
                        // Calls to close before the copy is done do nothing. Once the copy is done
                        // but the extract is still pending, the dialog only changes its note. The
                        // real close, scheduled on the event thread, and the listener notification
                        // happen only when the copy is done and no extract is awaited.
                        @Override
                        public void close()
                        {
                            System.out.println("close:waitForExtract="+_waitForExtract+" copyDone="+_copyDone);
                            if (_copyDone && _waitForExtract)
                                setNote("Waiting for Extract to Complete...");
                            if (claimClose())
                            {
                                System.out.println("close:closing progress...");
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        closeMe();
                                    } 
                                });
                                if (_listener != null)
                                    _listener.creationComplete(_forecast, !_anError);
                            }
                        }
                    };
            // Both delays at zero make the dialog appear at once, not after the monitor's usual
            // wait.
            _progressMonitor.setMillisToDecideToPopup(0);
            _progressMonitor.setMillisToPopup(0);
            
            _progressMonitor.setProgress(0);
            
            if (_waitForExtract)
            {
                _forecast.instantiateExtractCountDownLatch();
                ExtractTreePanel.addFinishNotifier(true, new FinishOnlyProgressListener());
            }
            _task = new CopyTask();
            // Cancellation is noticed only when a progress event arrives: if the user has
            // cancelled the dialog, the worker is cancelled with interruption, and done() then
            // handles the cleanup.
            _task.addPropertyChangeListener(new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if ("progress".equals(evt.getPropertyName()))
                    {
                        if (_progressMonitor == null)
                            return;
                        int progress = (Integer) evt.getNewValue();
                        if (!_canceled)
                            _progressMonitor.setProgress(progress);
                        if (_progressMonitor.isCanceled() || _task.isDone())
                        {
                            if (_progressMonitor.isCanceled())
                            {
                                System.out.println("copyFiles: Progress dialog canceled...");
                                _task.cancel(true);
                            }
                        }
                     }
                }
            });
        
            _task.execute();
        }
    }

    /**
     * Runs the two copy phases in order, run files before model files. On failure it prints the
     * stack and sets _anError; an exception here does not stop the finally block from
     * completing the copy.
     */
    public void copyDataToForecast()
    {
        try
        {
            Set<String> copyModelSet = new HashSet<String>();
            
            copyForecastRuns();
            copyForecastRunModelFiles(copyModelSet);
            
            // Map repainting is posted to the event thread. It is skipped if the worker was
            // cancelled, and it is done only when the forecast has exactly one run.
            EventQueue.invokeLater(new Runnable()
            {
                
                @Override
                public void run()
                {
                    if (_task != null && _task.isCancelled())
                        return;
                    List<ForecastRun> runs = _forecast.getForecastRuns();
                    if (runs.size() == 1)
                    {
                        List<MapSchematic> maps = RTS.getBrowserFrame().getMapSchematicsForTab(RTS.getBrowserFrame().getForecastTab());
                        for (int i = 0; i < maps.size(); i++)
                        {
                            MapSchematic map = maps.get(i);
                            map.paintMap();
                        }
                    }
                    
                }
                
            });
            
        }
        catch (Exception e)
        {
            String stack = e.toString();
            for (int i = 0; i < e.getStackTrace().length; i++)
            {
                stack += "\n" + e.getStackTrace()[i];
            }
            System.out.println("doInBackground:exception copying forecast runs " + stack);
            _anError = true;
        }
        finally
        {
            _runFilesCopied.countDown();
            // With a monitor, completion is reported through close, which is called here only
            // after a cancellation; otherwise the worker's done closes it. Without a monitor (the
            // automatic path), the listener is notified directly.
            if (_progressMonitor != null)
            {
                System.out.println("copyDataToForecast: complete");
                _copyDone = true;
                if (_canceled)
                    _progressMonitor.close();
            }
            else if (_listener != null)
            {
                _listener.creationComplete(_forecast, !_anError);
            }
        }
    }

    /**
     * Runs copyDataToForecast off the event thread and turns a cancellation into closing and
     * deleting the forecast.
     */
    class CopyTask extends SwingWorker<Void, String>
    {

        public CopyTask()
        {
            
        }
        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground()
        {
            copyDataToForecast();
            return null;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done()
        {
            // get() rethrows how the background work ended, which picks the catch branch below; a
            // cancellation surfaces as CancellationException.
            try
            {
                get();
            }
            catch (InterruptedException ignore)
            {
                System.out.println("done:copy interrupted");
                Logger.getLogger(CopyTask.class.getName()).log(Level.WARNING, "Caught InterruptedException", ignore);
            }
            catch (ExecutionException e)
            {
                Logger.getLogger(CopyTask.class.getName()).log(Level.WARNING, "Caught ExecutionException", e);
            }
            catch (CancellationException e)
            {
                // On cancel, the forecast is marked canceled, closed in the forecast tab, and then
                // deleted later on the event thread. This happens only when the browser frame is
                // an RtsFrame.
                System.out.println("done:copy cancelled");
                _anError = true;
                BrowserFrame f = Browser.getBrowserFrame(); 
                if (f instanceof RtsFrame)
                {
                    RtsFrame frame = (RtsFrame)f;
                    _forecast.setCanceled(true);
                    try
                    {
                        frame.getForecastTab().closeForecast();
                    }
                    catch (VetoableCloseException vce)
                    {
                        // Returning here still runs the finally below, but skips updateRunFiles.
                        return; //If this exception occurs, the forecast cannot be closed at this time...
                    }
                    Object[] forecast = { Project.getCurrentProject().getManagerProxy(_forecast)};
                    final ForecastDeleter forecastDeleter = new ForecastDeleter(forecast, true);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            forecastDeleter.run();
                        }                    
                    });
                        
                    _canceled = true;
                }
            }
            finally
            {
                // Marks the copy done before calling close, so the overridden close can actually
                // close the dialog or switch to waiting for the extract.
                if (_progressMonitor != null)
                {
                    _copyDone = true;
                    System.out.println("done:copy files complete");
                    _progressMonitor.close();
                }
            }
            _forecast.updateRunFiles();
        }

        /**
         * Exposes SwingWorker's protected setProgress; the value comes through the "progress"
         * property to the listener in copyFiles.
         */
        public void setProgressIncrement(int progress)
        {
            super.setProgress(progress);
        }

        public void publish(String msg)
        {
            super.publish(new String[] { msg });
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        protected void process(List<String> chunks)
        {
            //Do nothing...
            if (_progressMonitor != null)
                return;
            
            // Here we receive the values that we publish().
            // They may come grouped in chunks.
            for (String message : chunks)
            {
                _progressMonitor.setNote(message);
            }
        }
    }
    
    
    /**
     * Copy the forecast run files to the forecast's cavi directory.  
     */
    public void copyForecastRuns()
    {
        // Each run file keeps its file name and lands in the forecast directory's cavi subfolder.
        String dir = _forecast.getForecastDirectory();
        dir = RMAIO.concatPath(dir, "cavi");
        int size = _forecastRunsToCopy.size();
        System.out.println("copyForecastRuns:copying "+size+" forecast runs to "+dir);
        // The infos are kept in the same order as the runs; an empty run list leaves an empty
        // list.
        _newRunInfos = new ArrayList<ForecastRunInfo>(size);
        for (int i = 0; i < size; i++)
        {
            ForecastRun run = _forecastRunsToCopy.get(i);
            // Save the ForecastRun before copying its file.
            run.saveData();
            // The run is saved first so the copied file holds its current state.
            RmaFile file = run.getFile();
            String filename = file.getName();
            String newPath = RMAIO.concatPath(dir, filename);
            RmaFile destFile = FileManagerImpl.getFileManager().getFile(newPath);
            // A failed copy is only printed; the info is still recorded with the destination path,
            // and _anError is not set.
            if(!FileManagerImpl.getFileManager().copyFile(file, destFile))
                System.out.println("copyForecastRuns:failed to copy ForecastRun file "+file.getAbsolutePath() + " to "+destFile.getAbsolutePath());
            ForecastRunInfo runInfo = new ForecastRunInfo(destFile.getAbsolutePath(), run.getClass().getName());
            _newRunInfos.add(runInfo);
        }
        _runFilesCopied.countDown();
    }

    private void copyForecastRunModelFiles(Set<String> copyModelSet)
    {
        //Count how many Model Alts we have so we can measure our progress.  
        // Some model alts may be used by multiple runs..
        for (int i = 0; i < _forecastRunsToCopy.size(); i++)
        {
            ForecastRun run = _forecastRunsToCopy.get(i);
            List<ModelAlternative> modelAlts = run.getModelAlternatives();
            for (int r = 0; r < modelAlts.size(); r++)
            {
                ModelAlternative modelAlt = modelAlts.get(r);
                if (modelAlt == null)
                    continue;
                String program = modelAlt.getProgram();
                if (!copyModelSet.contains(program))
                {
                    copyModelSet.add(program);
                }
            }
        }
        // The maximum counts every model alternative of every run, including nulls and repeats,
        // while progress advances only once per distinct key. For example, two runs sharing one
        // alternative give a maximum of 2 but progress of only 1.
        int max = 0;
        for (int i = 0; i < _forecastRunsToCopy.size(); i++)
        {
            ForecastRun run = _forecastRunsToCopy.get(i);
            List<ModelAlternative> modelAlts = run.getModelAlternatives();
            max += modelAlts.size();
        }
        if (_progressMonitor != null)
            _progressMonitor.setMaximum(max);
        
        copyModelSet.clear();
        int progress = 0;
        for (int i = 0; i < _forecastRunsToCopy.size(); i++)
        {
            ForecastRun run = _forecastRunsToCopy.get(i);
            List<ModelAlternative> modelAlts = run.getModelAlternatives();
            for (int r = 0; r < modelAlts.size(); r++)
            {
                // The cancel flag is checked before each alternative, so a cancel stops the copy
                // between alternatives, not during one.
                if (_task != null && _task.isCancelled())
                    return;
                ModelAlternative modelAlt = modelAlts.get(r);
                if (modelAlt == null)
                    continue;
                String program = modelAlt.getProgram();
                // Alternatives are de-duplicated by program and name joined with a dash, so one
                // shared by several runs is copied once.
                String key = program.concat("-").concat(modelAlt.getName());
                if (!copyModelSet.contains(key))
                {
                    // Fresh compute options point the alternative at this forecast's name, time
                    // window, directory and output DSS file, with the F part taken from the
                    // current run.
                    ComputeOptions coptions = new ComputeOptions();
                    coptions.setSimulationName(_forecast.getName());
                    coptions.setRunTimeWindow(new ForecastRunTimeWindow(_forecast.getRunTimeWindow()));
                    coptions.setRunDirectory(_forecast.getForecastDirectory());
                    coptions.setDssFilename(_forecast.getOutDssPath());
                    coptions.setFpart(run.getFPart(modelAlt));
                    modelAlt.setComputeOptions(coptions);
                    // The key is recorded only on success, so a failed alternative is tried again
                    // when a later run references it; progress advances either way.
                    if (copyModelFiles(modelAlt))
                        copyModelSet.add(key);
                    progress++;
                    if (_task != null)
                        _task.setProgressIncrement(progress);
                }
            }
        }
    }

    /**
     * Returns true only when the plugin is an RtsPlugin and its copy succeeds; any other plugin
     * type returns false without copying.
     */
    private boolean copyModelFiles(ModelAlternative modelAlt)
    {
        if (modelAlt == null)
            return false;
        // Marks the options as forecast creation only when they are of the RTS compute options
        // type.
        if (modelAlt.getComputeOptions() instanceof hec2.rts.model.ComputeOptions)
            ((hec2.rts.model.ComputeOptions)modelAlt.getComputeOptions()).setComputeOptionsType(hec2.rts.model.ComputeOptions.ComputeOptionsType.ForecastCreation);
	    String program = modelAlt.getProgram();
	    SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
	    if (plugin instanceof RtsPlugin)
	    {
            String msg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.CopyingModel").format(modelAlt.getProgram());
            // _task is created together with the monitor, so a non-null task means there is a
            // monitor to update.
            if (_task != null)
                _progressMonitor.setNote(msg);
            String key = null;
            String name = null;
            try
            {
            key = modelAlt.getKey();
            // A key shorter than two characters gets "0" appended and stays changed on the
            // alternative; a one-character key "A", for example, becomes "A0". The name is saved
            // only in that case so finally can restore it after the copy.
            if (key != null && key.length() < 2)
            {
                name = modelAlt.getName();
                key = key.concat("0");
                modelAlt.setKey(key);
            }
            System.out.println("copyModelFiles:copying ModelAlternative "+modelAlt + "("+modelAlt.getFpart()+") to "+_forecast.getForecastDirectory());
		    // The plugin copies from the current project directory. On failure the message goes to
		    // the dialog note, the console and the browser frame's messages, and _anError is set.
		    if (!((RtsPlugin)plugin).copyModelFiles(modelAlt, Project.getCurrentProject().getProjectDirectory(), true))
		    {
	            msg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.FailedToCopy").format(modelAlt, _forecast.getForecastDirectory());
	            if (_task != null)
	                _progressMonitor.setNote(msg);
                System.out.println("copyModelFiles:"+msg);
		        Browser.getBrowserFrame().addMessage(msg);
		        _anError = true;
		        return false;
		    }
		    System.out.println("copyModelFiles:>>>finished copying files for "+modelAlt.getProgram()+":"+modelAlt);
		    // The revision file's copy result is ignored; success depends only on the plugin copy.
		    copyRevisionFile(plugin, _forecast);
		    
            return true;
	    }
          finally
          {
              if (name != null)
                  modelAlt.setName(name);
          }
	    }
        return false;
    }

    /**
     * Copies the plugin's .block.revision file from the project directory to the forecast directory.
     *
     * @param plugin the plugin whose revision file is copied
     * @param forecast the forecast to copy into
     * @return false if either argument is null or the copy failed, true otherwise
     */
    public static boolean copyRevisionFile(SimpleRtsPlugin plugin,
            Forecast forecast)
    {
        if(forecast == null || plugin == null)
            return false;
	    // Only the last part of a full directory path is kept, so "/a/b/hms" becomes "hms", and
	    // source and destination are built as that subfolder's .block.revision under the project
	    // and forecast directories.
	    String dir = plugin.getDirectory(); 
	    String subDir = dir;
	    if (RMAIO.isFullPath(dir))
	    {
	        subDir = RMAIO.getFileFromPath(dir);
	    }
	    String revisionSrc = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), subDir);
	    revisionSrc = RMAIO.concatPath(revisionSrc, ".block.revision");
	    String revisionDest = RMAIO.concatPath(forecast.getForecastDirectory(), subDir);
	    revisionDest = RMAIO.concatPath(revisionDest, ".block.revision");
	    RmaFile revisionSrcFile = FileManagerImpl.getFileManager().getFile(revisionSrc);
	    RmaFile revisionDestFile = FileManagerImpl.getFileManager().getFile(revisionDest);
	    // A missing source file is not a failure and returns true.
	    if(revisionSrcFile.exists())
	        return FileManagerImpl.getFileManager().copyFile(revisionSrcFile, revisionDestFile);
	    return true;
    }
    
    /**
     * Null until copyForecastRuns has run; afterwards it holds one info per copied run, in run
     * order.
     */
    public List<ForecastRunInfo> getForecastRunFiles()
    {
        // A copy running in the background is waited for until its run files are copied.
        try
        {
            while (_task != null && !_task.isDone() && !_runFilesCopied.await(100, TimeUnit.MILLISECONDS));
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return _newRunInfos;
    }

    public void setWaitForExtract(boolean waitForExtract)
    {
        _waitForExtract = waitForExtract;
    }

    /**
     * Registered with the extract tree panel only when waiting for the extract; finish is its only
     * method with an effect.
     */
    public class FinishOnlyProgressListener implements ProgressListener
    {

        @Override
        public void finish()
        {
            System.out.println("finish:Forecast Extract complete");
            // The flag is cleared before close so the deferred close in copyFiles can now dismiss
            // the dialog and notify the listener, provided the copy is already done.
            _waitForExtract = false;
            _forecast.decrementExtractCountDownLatch();
            if (_progressMonitor != null)
                _progressMonitor.close();
        }

        @Override
        public void progress(int completedWorkunits)
        {
        }

        @Override
        public void progress(String message)
        {
        }

        @Override
        public void progress(String message, MessageType messageType)
        {
        }

        public void progress(String message, int completedWorkunits)
        {
        }

        public void progress(String message, MessageType messageType,
                int completedWorkunits)
        {
        }

        @Override
        public void setStayOnTop(boolean stayOnTop)
        {
        }

        @Override
        public void incrementProgress(int workunitIncrement)
        {
        }

        public void start()
        {
        }

        @Override
        public void start(int totalWorkunits)
        {
        }

        public void switchToDeterminate(int totalWorkunits)
        {
        }

        public void switchToIndeterminate()
        {
        }
        
    }

}
