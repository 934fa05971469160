/*
 * Synchronizes one file into a local temporary tree. getResource opens the file through the shared
 * FileOpener, hands the copy to a DownloadFileTask on the shared executor, and blocks until that
 * task finishes. The destination mirrors the source directory under the java.io.tmpdir directory,
 * and getTempFilename rebuilds the same path so callers can locate the copy. Helper methods wrap
 * lists of tasks into Boolean callables, run their getResource or parse steps together on the
 * executor, and reduce the results to one success flag.
 */
package hec2.rts.plugins.java.impl.rss.synch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import hec2.rts.action.watershedsynch.FileTaskResult;
import hec2.rts.action.watershedsynch.DownloadFileTask;
import hec2.rts.action.watershedsynch.SynchTask;
import hec2.ui.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

class SimpleFileSynchTask extends SimpleSynchTask {  
  public final static Logger logger = Logger.getLogger(SimpleFileSynchTask.class.getName());
    
    private final String _filename;
    
    /**
     * Set by each getResource call, so it holds the most recent download task; it is null until
     * the first call.
     */
    protected DownloadFileTask _downloadTask;
    
    public SimpleFileSynchTask(String filename, ExecutorService es, FileOpener fo) {
        super(es, fo);
        _filename = filename;
    }
    
    /**
     * Returns true once the download task completes normally, and false if the wait is interrupted
     * or the task throws.
     */
    @Override
    public boolean getResource() {
        
        String fileName = getFileName();
        String srcDir = RMAIO.getDirectoryFromPath(fileName);
        String justFilename = RMAIO.getFileFromPath(fileName);
        
        String dstDir = getTempDestDir(srcDir);

        ProgressListener pl = null;
        
        Identifier ident = _fo.openFile(new Identifier(fileName),false);
        
        // The actual copy is done by DownloadFileTask on the executor.
        _downloadTask = new DownloadFileTask(srcDir,dstDir,ident,_fo,pl, true);
        
        logger.fine("submitting DownloadFileTask for " + ident);
        Future<FileTaskResult> copyStat = _es.submit(_downloadTask);
        
        boolean worked = false;
        try {
            // Blocking here makes getResource synchronous, even though the copy itself runs on an
            // executor thread.
            FileTaskResult cs = copyStat.get();
            logger.fine("completed DownloadFileTask for " + ident);
            worked = true;
        } catch (InterruptedException ex) {
            Logger.getLogger(RssAltSynchTask.class.getName()).log(Level.SEVERE, "Download task for " + ident + " was interrupted.", ex);
            // Restores the interrupt flag that the blocking get cleared, so code further up the
            // stack still sees the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            Logger.getLogger(RssAltSynchTask.class.getName()).log(Level.SEVERE, "Download task for " + ident + " threw ExecutionException", ex);
        }
        
        return worked;
    }
    

    /**
     * Drops the first two characters of srcDir and joins the rest onto the temp directory; for
     * example, "C:/data/in" leaves "/data/in" to be placed under the temp directory. A srcDir
     * shorter than two characters throws StringIndexOutOfBoundsException.
     */
    protected String getTempDestDir(String srcDir) {
        return RMAIO.concatPath(getTempDir(), srcDir.substring(2));        
    }
    
    /**
     * This method must correspond exactly to behavior in getResource(), since its value
     * is asked for in other senses.
     */
    protected String getTempFilename() {

        // Repeats getResource's path steps, so the returned name is where the downloaded file
        // lands inside the destination directory.
        String fileName = getFileName();
        String srcDir = RMAIO.getDirectoryFromPath(fileName);
        String justFilename = RMAIO.getFileFromPath(fileName);
        String dstDir = getTempDestDir(srcDir);
        return RMAIO.concatPath(dstDir, justFilename);
    }

    @Override
    public String getFileName() {
        return _filename;
    }
    
    /**
     * Return the temporary directory that downloads are placed under.
     */
    public String getTempDir() {
        // The property is read on each call rather than cached, so getResource and getTempFilename
        // agree only while it stays unchanged.
        return System.getProperty("java.io.tmpdir");
    }        

    /**
     * Runs getResource() of every task on the executor; true only if all succeeded.
     */
    protected boolean doDownloads(List<SynchTask> tasks) {

        List<Callable<Boolean>> downloadCallables = buildDownloadCallables(tasks);
        logger.fine("About to invokeAndCheck " + downloadCallables.size() + " d/l tasks.");
        boolean allOK = invokeAndCheck(downloadCallables);
        logger.fine("Completed invokeAndCheck " + downloadCallables.size() + " d/l tasks.");
        
        return allOK;
    }
    
    /**
     * Each callable runs its task's getResource when invoked; nothing starts here, and the
     * callables keep the order of the task list.
     */
    protected List<Callable<Boolean>> buildDownloadCallables(List<SynchTask> tasks) {
        
        List<Callable<Boolean>> downloadCallables = new ArrayList<Callable<Boolean>>(tasks.size());
        
        for (final SynchTask synchTask : tasks) {
            final SynchTask t = synchTask;
            
            Callable<Boolean> c = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return t.getResource();
                }};
                
            downloadCallables.add(c);
        }
        return downloadCallables;
    }
    
    protected boolean doParses(List<SynchTask> tasks) {
        List<Callable<Boolean>> parseCallables = buildParseCallables(tasks);
        logger.fine("About to invokeAndCheck " + parseCallables.size() + " parse tasks.");
        boolean allOK = invokeAndCheck(parseCallables);
        logger.fine("Completed invokeAndCheck " + parseCallables.size() + " parse tasks.");
        return allOK;
    }

    /**
     * Wraps tasks the same way as buildDownloadCallables, except that each callable runs the
     * task's parse step.
     */
    protected List<Callable<Boolean>> buildParseCallables(List<SynchTask> tasks) {
        List<Callable<Boolean>> parseCallables = new ArrayList<Callable<Boolean>>(tasks.size());
        for (final SynchTask synchTask : tasks) {
            final SynchTask t = synchTask;
            
            Callable<Boolean> c = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return t.parse();
                }};
                
            parseCallables.add(c);
        }
        return parseCallables;
    }
    
    /**
     * invokeAll blocks until every callable has finished, so results are checked only after all
     * tasks have run; an empty list yields true.
     */
    public boolean invokeAndCheck(List<Callable<Boolean>> booleanCallables) {
        boolean allOK = true;
        try {
            List<Future<Boolean>> downloadFutures = _es.invokeAll(booleanCallables);

            for (Future<Boolean> callable : downloadFutures) {
                try {
                    Boolean downloaded = callable.get();
                    // A false result stops the scan because the outcome is already decided; the
                    // remaining tasks have already run regardless.
                    if (!downloaded) {
                        allOK = false;
                        break;
                    }
                } catch (ExecutionException ex) {
                    logger.log(Level.WARNING, "A synchronization callable threw an ExecutionException", ex);
                    allOK = false;
                }
            }
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, null, ex);
            Thread.currentThread().interrupt();
            allOK = false;
        }
        return allOK;
    }
    
    @Override
    public String toString() {
        return "[SimpleFileSynchTask:" + getFileName() + super.toString() + "]";
    }
}
