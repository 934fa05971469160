/*
 * Declares a shared watershed file server: copying folders between a local copy and a master in
 * either direction through returned synchronize actions, folder locking with lock watchers,
 * protection flags against uploads and downloads, file watchers, and file queries such as
 * existence, listing, revision folders and checksums.
 */
package hec2.rts.server;

import hec.io.HecFile;
import hec.io.Identifier;

import hec2.rts.action.watershedsynch.SyncSettings;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;

import java.util.List;

import org.apache.commons.vfs2.FileListener;

public interface SharedWatershedFileServer {
   /**
    * Interface fields are implicitly public, static and final, so these marker file names are
    * compile-time constants shared by every implementer.
    */
   String LOCK_FILE = ".lockFile";
   String DOWNLOAD_PROTECT_FILE = ".nodownloads";
   String UPLOAD_PROTECT_FILE = ".nouploads";
   String MASTER_MARKER_FILE = ".masterWtrshd";

   SynchronizeWatershedAction copyLocalFolderToMaster(SyncSettings options);

   SynchronizeWatershedAction copyMasterFolderToLocal(SyncSettings options);

   LockType getLockType(String folder);

   boolean addLockFileWatcher(String folder, FileLockListener listener);

   boolean removeLockFileWatcher(String folder, FileLockListener listener);

   boolean lockFolder(String folder, LockType lockType);

   String getLockFileOwner(String folder);

   /**
    * The listener is an Apache Commons VFS FileListener, which receives file created, changed and
    * deleted events.
    */
   boolean addFileWatcher(String path, FileListener listener);

   boolean removeFileWatcher(String path, FileListener listener);

   boolean protectAgainstDownloads(String folder, boolean protect);

   boolean protectAgainstUploads(String folder, boolean protect);

   boolean isProtectedAgainstDownloads(String folder);

   boolean isProtectedAgainstUploads(String folder);

   boolean directoryExists(String path);

   boolean fileExists(String path);

   String getProtectedBy(String folder);

   HecFile getFile(String path);

   List<String> findRevisionFolders(String folder);

   List<Identifier> getFileList(String folder, String filter, boolean recursive);

   long getCheckSum(String path);
}
