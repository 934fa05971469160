/*
 * Carries the choices for one synchronization between a local and a remote folder: which files to
 * copy, which folders to skip, whether to recurse, revision details, forecast workspace data and
 * the master location. The two folders are fixed at construction, and every other value is set
 * afterward. The list setters copy their input into lists held here, so later changes the caller
 * makes to its own list do not reach these settings.
 */
package hec2.rts.action.watershedsynch;

import com.rma.model.ManagerProxy;

import hec.io.Identifier;

import hec2.rts.model.SharedLocation;

import java.util.ArrayList;
import java.util.List;

public class SyncSettings {

    private String localFolder;
    private String remoteFolder;
    private SyncParent syncParent;
    private String revisionDssPath;
    private String revisionComments;
    private boolean copyAllFiles;
    /**
     * Either null or a private copy of the caller's list; the getter returns that copy itself, so
     * changes made to the returned list are kept.
     */
    private List<String> filesToCopy;
    private boolean forecast;
    private ManagerProxy managerProxy;
    private Identifier masterForecastWkspId;
    /**
     * Stays null until a non-empty list is given.
     */
    private List<String> excludeFolders;
    private boolean recurseDirectories;

    /**
     * Never null, because the constructor creates it empty.
     */
    private List<String> fParts;
    private SharedLocation masterLocation;

    public SyncSettings(String localFolder, String remoteFolder) {
        this.localFolder = localFolder;
        this.remoteFolder = remoteFolder;
        fParts = new ArrayList<String>();
    }

    public String getLocalFolder() {
        return localFolder;
    }

    public String getRemoteFolder() {
        return remoteFolder;
    }

    public void setRevisionDssPath(String revisionDssPath) {
        this.revisionDssPath = revisionDssPath;
    }

    public void setRevisionComments(String revisionComments) {
        this.revisionComments = revisionComments;
    }

    public String getRevisionDssPath() {
        return revisionDssPath;
    }

    public String getRevisionComments() {
        return revisionComments;
    }

    public void setSyncParent(SyncParent syncParent) {
        this.syncParent = syncParent;
    }

    public SyncParent getSyncParent() {
        return syncParent;
    }

    public void setCopyAllFiles(boolean copyAllFiles) {
        this.copyAllFiles = copyAllFiles;
    }

    public boolean shouldCopyAllFiles() {
        return copyAllFiles;
    }

    public void setFilesToCopy(List<String> filesToCopy) {
        // Null clears the list; any other value, an empty list included, replaces it with a copy.
        if (filesToCopy == null) {
            this.filesToCopy = null;
        }
        else {
            this.filesToCopy = new ArrayList<String>();
            this.filesToCopy.addAll(filesToCopy);
        }
    }

    public List<String> getFilesToCopy() {
        return filesToCopy;
    }

    public void setIsForecast(boolean isForecast) {
        this.forecast = isForecast;
    }

    public boolean isForecast() {
        return forecast;
    }

    public void setManagerProxy(ManagerProxy mp) {
        this.managerProxy = mp;
    }

    public ManagerProxy getManagerProxy() {
        return managerProxy;
    }

    public void setMasterForecastWkspId(Identifier masterWkspId) {
        this.masterForecastWkspId = masterWkspId;
    }

    public Identifier getMasterForecastWkspId() {
        return masterForecastWkspId;
    }

    public void setExcludeFolders(List<String> excludeFolders) {
        // A null or empty list is ignored and leaves any earlier folders in place, so once set,
        // the list cannot be cleared through this method.
        if (excludeFolders != null && excludeFolders.size() > 0) {
            this.excludeFolders = new ArrayList<String>();
            this.excludeFolders.addAll(excludeFolders);
        }
    }

    public List<String> getExcludeFolders() {
        return excludeFolders;
    }

    public void setRecurseDirectories(boolean recurseDirs) {
        this.recurseDirectories = recurseDirs;
    }

    public boolean shouldRecurseDirectories() {
        return recurseDirectories;
    }

    public void setFParts(List<String> fParts) {
        // Appends to the existing parts rather than replacing them, so two calls with [A] and then
        // [B] leave [A, B]; null adds nothing.
        if (fParts != null) {
            this.fParts.addAll(fParts);
        }
    }

    public List<String> getFParts() {
        return this.fParts;
    }

    public SharedLocation getMasterLocation() {
        return this.masterLocation;
    }

    public void setMasterLocation(SharedLocation masterLocation) {
        this.masterLocation = masterLocation;
    }
}
