/*
 * Copies DSS records whose F part matches the sync settings' F-part filters from one forecast.dss
 * to another, as a separate thread. In an upload the local DSS file manager is the source and the
 * remote one the destination; in a download the roles swap. run gathers the matching pathnames
 * from the source file, copies them only when both sides use the same manager, reports the count
 * through the progress listener and closes both files. The DSS managers and the listener must be
 * set through their setters before start, and isFinished lets a poller see when run has ended.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.DssFileManager;

import hec.io.DSSIdentifier;
import hec.ui.ProgressListener.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import hec2.ui.ProgressMessageListener;

import rma.util.RMAIO;

public class DssRecordCopier extends Thread implements SyncTask
{
    private SyncSettings syncInfo;
    private DssFileManager remoteDssFileManager;
    private boolean upload;
    private DssFileManager localDssFileManager;
    private ProgressMessageListener progressListener;
    /**
     * Volatile so a thread polling isFinished sees the value that run writes on this copier's own
     * thread.
     */
    private volatile boolean finished;

    public DssRecordCopier(SyncSettings syncInfo, boolean upload)
    {
        this.syncInfo = syncInfo;
        this.upload = upload;
    }

    @Override
    public void run()
    {
        try
        {
            // An empty list, whether from no filters or no matches, ends run early, but the
            // finally block still marks the copier finished.
            List<String> pathnames = getPathnamesToCopy();
            if (pathnames == null || pathnames.isEmpty())
                return;
    
            progressListener.progress("Found " + pathnames.size() + " DSS paths to copy");
            
            DssFileManager srcFileManager=null;
            DssFileManager dstFileManager=null;
            // The upload flag alone picks which manager reads and which writes.
            if (isUpload())
            {
                srcFileManager = getLocalDssFileManager();
                dstFileManager = getRemoteDssFileManager();
            }
            else
            {
                dstFileManager = getLocalDssFileManager();
                srcFileManager = getRemoteDssFileManager();
            }
            // only copy records when source and destination use the same manager
            if (srcFileManager.equals(dstFileManager))
            {
                String srcFilename = getSourceDssPath();
                String dstFilename = getDestDssPath();
                // The returned count is compared with the number of pathnames requested, and any
                // difference is reported as an error rather than thrown.
                int numCopied = srcFileManager.copyRecordsInto(dstFilename, srcFilename, pathnames) ;
                if (numCopied != pathnames.size())
                {
                    System.out.println("run:copying DSS records failed. Should have copied:" + pathnames.size() + 
                        " copied:" + numCopied);
                    progressListener.progress("Copying DSS records failed. Should have copied:" + pathnames.size() + 
                        " copied:" + numCopied, MessageType.ERROR);
                }
                else
                {
                    progressListener.progress("Copied " + numCopied + " DSS Records");
                }
                // close the DSS files
                srcFileManager.close(srcFilename);
                dstFileManager.close(dstFilename);
            }
         }
         finally
         {
             // Set in finally so isFinished becomes true on every exit path, including an early
             // return or an exception.
             finished = true;
         }
    }
    
    @Override
    public boolean isFinished()
    {
        return finished;
    }
    private String getDestDssPath()
    {
        String folder = null;
        if (isUpload())
        {
            folder = syncInfo.getRemoteFolder();
        }
        else
        {
            folder = syncInfo.getLocalFolder();
        }
        
        // The destination file is always named forecast.dss, placed in the directory part of the
        // configured folder as RMAIO.getDirectoryFromPath gives it.
        return RMAIO.concatPath(RMAIO.getDirectoryFromPath(folder), "forecast.dss");
    }

    private String getSourceDssPath()
    {
        String folder = null;
        if (isUpload())
        {
            folder = syncInfo.getLocalFolder();
        }
        else
        {
            folder = syncInfo.getRemoteFolder();
        }
        
        return RMAIO.concatPath(RMAIO.getDirectoryFromPath(folder), "forecast.dss");
    }
    public void setRemoteDssFileManager(DssFileManager remoteDssFileManager)
    {
        this.remoteDssFileManager = remoteDssFileManager;
    }

    public DssFileManager getRemoteDssFileManager()
    {
        return remoteDssFileManager;
    }

    public void setLocalDssFileManager(DssFileManager localDssFileManager)
    {
        this.localDssFileManager = localDssFileManager;
    }

    public DssFileManager getLocalDssFileManager()
    {
        return localDssFileManager;
    }

    protected List<String> getPathnamesToCopy()
    {
        List<String> pathnames = new ArrayList<String>();
        // without F-part filters no paths are copied
        if (syncInfo == null || syncInfo.getFParts().isEmpty())
            return pathnames;

        DssFileManager fm = null;
        // Pathnames are searched in the source side's file, so the manager chosen here must match
        // the one used as the source in run.
        if (isUpload())
            fm = getLocalDssFileManager();
        else
            fm = getRemoteDssFileManager();
        
        List fParts = syncInfo.getFParts();
        
        String filepath = getSourceDssPath();
        
        DSSIdentifier dssFile = new DSSIdentifier(filepath);
        for(int i=0; i < fParts.size(); i++)
        {
            // Each filter becomes a separate "F=<part>" search, and the results are appended in
            // filter order; with filters FCST and OBS, two searches run and their matches are
            // joined into one list.
            Vector paths = fm.searchDSSPaths(dssFile, "F=" + (String) fParts.get(i));
            if (paths != null)
                pathnames.addAll(paths);
        }

        return pathnames;
    }

    protected boolean isUpload()
    {
        return upload;
    }

    public void setMessageProgressListener(ProgressMessageListener listener)
    {
        progressListener = listener;
    }
}
