/*
 * Copies a plugin's folder from one watershed root to another, as a Callable that reports overall
 * success. The constructor fixes the source and target paths from the plugin directory and fills
 * the excluded extensions. call then lists every file below the source path, drops excluded ones
 * through filterFileList, submits one FileUploadTask per remaining file to a single-thread
 * executor, and tallies each task's CopyStatus. Counts are logged through the owning compute's
 * logger, and the names of failed files stay available through getFailedFiles until the next call.
 */
package hec2.rts.io.watershedcopy;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.rts.action.watershedsynch.CopyStatus;
import hec2.rts.action.watershedsynch.FileTaskResult;
import hec2.rts.action.watershedsynch.FileUploadTask;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.client.EnsembleCompute;
import hec2.rts.plugin.RtsPlugin;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class WatershedFileCopier implements Callable<Boolean>
{
    private RtsPlugin plugin;
    private String sourceRoot;
    private String targetRoot;
    private boolean recurse = true;
    private String sourcePath;
    private String targetPath;
    private Set<String> excludedExtensions = new TreeSet<String>();
    /**
     * Set by any Failed status or any task that threw; call returns its negation.
     */
    private boolean hasFailures;
    private EnsembleCompute owner;
    /**
     * copiedCount and skippedCount count Success and Skipped results; a status matching none of
     * the three checks lands in neither and shows only in the logged total.
     */
    private int copiedCount;
    private int skippedCount;
    private List<String> failedFiles = new ArrayList<String>();

    public WatershedFileCopier(RtsPlugin plgn, String sourceFolder, String destinationFolder, EnsembleCompute compute)
    {
        this.plugin = plgn;
        this.sourceRoot = sourceFolder;
        this.targetRoot = destinationFolder;
        // resolve the plugin's directory below the source and target roots.
        resolvePaths();
        addExcludedExtensions();
        this.owner = compute;
    }

    /**
     * Entries carry a leading dot and are compared exactly with the value from
     * RMAIO.getFileExtension in filterFileList.
     */
    private void addExcludedExtensions()
    {
        excludedExtensions.add(".bak");
        excludedExtensions.add(".tmp");
        excludedExtensions.add(".access");
    }

    /**
     * A full plugin directory is reduced with getFileFromPath before it is joined to each root, so
     * both paths end in the same name. For example, a plugin directory of rts with roots /a and /b
     * gives /a/rts and /b/rts.
     */
    private void resolvePaths()
    {
        String pgmDir = plugin.getDirectory();
        if (RMAIO.isFullPath(pgmDir))
        {
            pgmDir = RMAIO.getFileFromPath(pgmDir);
        }
        sourcePath = RMAIO.concatPath(sourceRoot, pgmDir);
        targetPath = RMAIO.concatPath(targetRoot, pgmDir);
    }

    @Override
    public Boolean call() throws Exception
    {
        // Emptied so the list holds only this run's failures.
        failedFiles.clear();
        // One worker thread per call, so the upload tasks run one at a time in submission order;
        // it is shut down once they have ended.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        List<Future<FileTaskResult>> futureList = submitCopyTasks(executor);
        int numSubmitted = futureList.size();
        for (int i = 0; i < numSubmitted; i++)
        {
            Future<FileTaskResult> future = futureList.get(i);
            try
            {
                // Blocks until the task ends. An interrupted task is only printed: it is not
                // counted and does not set hasFailures. A throwing task sets hasFailures.
                FileTaskResult taskResult = future.get();
                CopyStatus status = taskResult.getCopyStatus();
                if (CopyStatus.Success == status)
                {
                    ++copiedCount;
                } else if (CopyStatus.Failed == status)
                {
                    hasFailures = true;
                    failedFiles.add(taskResult.getFilename());
                } else if (CopyStatus.Skipped == status)
                {
                    ++skippedCount;
                }
            } catch (InterruptedException ie)
            {
                System.out.println("call:interruped exception " + ie);
                ie.printStackTrace();
            } catch (ExecutionException ee)
            {
                hasFailures = true;
                System.out.println("call:Error" + ee);
                ee.printStackTrace();
            }
        }
        // Every task has finished by this point, since each future was waited on above.
        executor.shutdown();
        owner.getComputeLogger().addLogMessage("Files copied " + copiedCount
                + " Files Skipped:" + skippedCount
                + " Total files:" + numSubmitted);
        // True when no task reported Failed or threw; interrupted waits and skipped files do not
        // make it false.
        return !hasFailures;

    }

    /**
     * Lists the source path with no filename filter, recursing because recurse is true, then
     * filters the list and submits one task per remaining file in list order. Each task gets the
     * source and target roots, and largefile is false for all of them.
     */
    private List<Future<FileTaskResult>> submitCopyTasks(ExecutorService executor)
    {
        FileManager manager = FileManagerImpl.getFileManager();
        FilenameFilter filter = null;
        System.out.println("call:scouring folder " + sourcePath + " recurse=" + recurse);
        List<String> filelist = manager.list(sourcePath, filter, recurse);
        System.out.println("call:found initial list of " + filelist.size() + " files to check for " + sourcePath);
        List<String> filtered = filterFileList(this.sourcePath, filelist);
        int numFiles = filtered.size();
        System.out.println("call:have " + numFiles + " filtered files to process for ." + sourcePath);
        List<Future<FileTaskResult>> futureList = new ArrayList<Future<FileTaskResult>>();
        boolean largefile = false;
        for (int i = 0; i < numFiles; i++)
        {
            RmaFile rmaFile = manager.getFile(filtered.get(i));
            FileUploadTask task = new FileUploadTask(sourcePath, targetPath, null, rmaFile,
                    FileManagerImpl.getFileManager(), null, false, largefile);
            futureList.add(executor.submit(task));
        }
        return futureList;
    }

    /**
     * Keeps list order and drops a file when its extension is in excludedExtensions, its name is
     * exactly forecast.wtrshd, or its name starts with .block.revision. For example,
     * .block.revision.3 and forecast.wtrshd are dropped while data.dss is kept. relPath is
     * computed only for the log message, which goes to the SynchronizeWatershedAction logger at
     * finer level.
     */
    public List<String> filterFileList(String srcRoot, List<String> filelist)
    {
        Logger logger = Logger.getLogger(SynchronizeWatershedAction.class.getName());
        List<String> filtered = new ArrayList<String>();
        String fullPathFileName = null;
        String extension = null;
        String fileOnly = null;
        String relPath = null;
        int numFiles = filelist.size();
        for (int i = 0; i < numFiles; i++)
        {
            fullPathFileName = filelist.get(i);
            extension = RMAIO.getFileExtension(fullPathFileName);
            fileOnly = RMAIO.getFileFromPath(fullPathFileName);
            relPath = RMAIO.getRelativePath(srcRoot, fullPathFileName);
            if (excludedExtensions.contains(extension)
                    || "forecast.wtrshd".equals(fileOnly)
                    || fileOnly.startsWith(".block.revision"))
            {
                // skip files with excluded extensions and the
                // forecast.wtrshd and .block.revision files.
                logger.finer("Skipping: " + relPath + " due to extension");
            } else
            {
                // add file to list for inspection and eventual copy.
                filtered.add(fullPathFileName);

            }
        }
        return filtered;
    }

    /**
     * get list of files that failed to copy.
     */
    public List<String> getFailedFiles()
    {
        // Returns the field itself, which the next call clears and refills.
        return failedFiles;
    }
}
