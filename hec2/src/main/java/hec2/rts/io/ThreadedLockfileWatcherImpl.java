/*
 * Watches folders for files whose names end in .lockFile and turns their VFS create, change and
 * delete events into FolderLock notifications. These go to the FileLockListener objects
 * registered on the containing folder. One non-recursive DefaultFileMonitor serves all folders:
 * addLockFileWatcher creates and registers each folder once and starts the monitor on the first
 * successful call, while removeLockFileWatcher only removes a listener from the map. Change events
 * pass through a timed cache, so repeated modifications of one lock file are collapsed, whereas
 * creation and deletion always notify. Deletion reports LockType.NotLocked, and the other events
 * report a null lock type.
 */
package hec2.rts.io;

import hec2.rts.event.FolderLock;
import hec2.rts.plugins.teaming.model.TimedConcurrentHashMap;
import hec2.rts.server.SharedWatershedFileServer;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;

import rma.util.RMAIO;

/**
 * Threaded version of the file watcher
 */
public class ThreadedLockfileWatcherImpl implements RtsFileWatcher, FileListener {

    private SharedWatershedFileServer _server;
    private DefaultFileMonitor _fileMonitor;
    private boolean _startedFileMonitor;

    /**
     * Keys are absolute folder Paths from File.toURI. notifyListeners matches a lock file's parent
     * folder against these keys.
     */
    private Map<Path, List<FileLockListener>> _fileLockWatcherPaths = new ConcurrentHashMap<>();
    // suppresses repeated change notifications for the same lock file
    private TimedConcurrentHashMap<Path, Path> _cacheSet = new TimedConcurrentHashMap<>(300L);


    /**
     * Constructor for the ThreadedLockfileWatcherImpl class. Uses the VFS library to listen for lock files being
     * created, modified or deleted in the master server folder.
     */
    public ThreadedLockfileWatcherImpl(SharedWatershedFileServer server) {
        _server = server;
        _fileMonitor = new DefaultFileMonitor(this);
        // Non-recursive, so only lock files directly inside a registered folder are reported,
        // which matches the parent-folder lookup in notifyListeners.
        _fileMonitor.setRecursive(false);

    }

    /**
     * Sets up a file monitor at the specified location and adds a lock file watcher for the entire masterFolderPath folder.
     *
     * @param masterFolderPath the folder to watch
     * @param listener         the FileLockListener
     * @return true on success, otherwise false
     */
    @Override
    public boolean addLockFileWatcher(String masterFolderPath, FileLockListener listener) {
        // A null folder or listener is rejected before anything is created or registered.
        if (masterFolderPath == null || listener == null) {
            return false;
        }
        FileSystemManager fsManager;
        try {
            fsManager = VFS.getManager();
        } catch (FileSystemException e) {
            e.printStackTrace();
            return false;
        }

        RMAIO.concatPath(masterFolderPath, ".lockFile");

        // get folder to watch, create it if not already there
        File f = new File(masterFolderPath);

        // A missing folder is created with its parents. If creation fails, false is returned
        // before the listener is stored.
        if(!f.exists() && !f.mkdirs()) {
            return false;
        }
        //File or folder to listen to
        FileObject listendir;
        try {
            listendir = fsManager.resolveFile(masterFolderPath);
        } catch (FileSystemException e) {
            System.out.println("addLockFileWatcher:can't resolve folder " + masterFolderPath + "Error:" + e);
            return false;
        }

        Path masterLockFilePath = Paths.get(f.toURI());
        List<FileLockListener> listeners = _fileLockWatcherPaths.get(masterLockFilePath);
        // Each folder is handed to the monitor only once; later listeners for it just join the
        // existing list.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            _fileLockWatcherPaths.put(masterLockFilePath, listeners);
            _fileMonitor.addFile(listendir);
        }
        // Duplicates are not filtered here, so adding the same listener twice notifies it twice
        // per event and needs two removals.
        listeners.add(listener);
        // Only the first successful add starts the monitor; later folders join the monitor that is
        // already running.
        if (!_startedFileMonitor) {
            _startedFileMonitor = true;
            _fileMonitor.start();
        }
        return true;
    }

    /**
     * Removes the file watcher.
     *
     * @param masterFolderPath the master folder path
     * @param listener         the FileLockListener used to add the lock file watcher
     * @return true on success otherwise false
     */
    @Override
    public boolean removeLockFileWatcher(String masterFolderPath, FileLockListener listener) {
        if (masterFolderPath == null || listener == null) {
            return false;
        }

        RMAIO.concatPath(masterFolderPath, ".lockFile");

        File f = new File(masterFolderPath);
        Path masterLockFilePath = Paths.get(f.toURI());
        // The key is built as in addLockFileWatcher; an unregistered folder returns false.
        List<FileLockListener> listeners = _fileLockWatcherPaths.get(masterLockFilePath);

        if(listeners != null){

            FileSystemManager fsManager;
            try {
                fsManager = VFS.getManager();
            } catch (FileSystemException e) {
                e.printStackTrace();
                return false;
            }
            //File or directory to listen to
            FileObject listendir;
            try {
                listendir = fsManager.resolveFile(masterFolderPath);
            } catch (FileSystemException e) {
                System.out.println("addLockFileWatcher:can't resolve folder " + masterFolderPath + "Error:" + e);
                return false;
            }
            // List.remove drops only the first occurrence and returns false if the listener is
            // absent. The folder stays monitored even when no listeners remain.
            return listeners.remove(listener);
        }
        return false;
    }

    /**
     * fileChanged
     * @param event the file change event
     * @throws Exception
     */
    @Override
    public void fileChanged(final FileChangeEvent event) throws Exception{
        if (event == null) {
            return;
        }
        Path filePath = getLockFilePath(event);
        if (filePath == null) {
            return;
        }
        // While the cache still holds an entry for this path, further change events for it are
        // dropped. When the entry expires is decided by TimedConcurrentHashMap.
        Path cached = _cacheSet.get(filePath);
        if (cached != null){
            return;
        }
        // The path is cached before notifying, so changes to the same lock file that arrive during
        // the notification are also suppressed.
        _cacheSet.put(filePath, filePath);
        notifyListeners(filePath, null);
    }

    /**
     * fileCreated
     * @param event the file change event
     * @throws Exception
     */
    @Override
    public void fileCreated(FileChangeEvent event) throws Exception {
        if (event == null) {
            return;
        }
        Path filePath = getLockFilePath(event);
        if (filePath == null) {
            return;
        }
        // Creation is not cached, so every creation notifies, and a change right after a creation
        // is still reported once.
        notifyListeners(filePath, null);
    }

    /**
     * fileDeleted
     * @param event the file change event
     * @throws Exception
     */
    @Override
    public void fileDeleted(FileChangeEvent event) throws Exception {
        if (event == null) {
            return;
        }
        Path filePath = getLockFilePath(event);
        if (filePath == null) {
            return;
        }
        // Deletion is the only event that reports a concrete lock state: NotLocked.
        notifyListeners(filePath, LockType.NotLocked);
    }



        // ----------      private methods

    /**
     * @param filePath the path of the lock file
     * @param lockTypeToUse the lock type to report
     */
    private void notifyListeners(Path filePath, LockType lockTypeToUse) {
        // Lock files are matched by their direct parent folder, which must be a registered key.
        Path folderPath = filePath.getParent();
        List<FileLockListener> listeners = _fileLockWatcherPaths.get(folderPath);
        if (listeners != null){
            LockType lock = lockTypeToUse;
            if (lock == null){
                lock = null;
            }
            filePath.toString();
            // Listeners receive the folder path rather than the lock file path, so an event names
            // the folder whose lock changed but not which lock file.
            String folder = folderPath.toString();
            notifyListeners(listeners, folder, lock);
        }
    }

    /**
     * @param listeners the listeners to notify
     * @param folderPathAndFile the folder of the lock file
     * @param lock the lock type to report
     */
    private void notifyListeners(List<FileLockListener> listeners, String folderPathAndFile, LockType lock) {
        // One event object is shared by every listener. Listeners are called from the last
        // registered to the first, and an exception from one stops the remaining calls.
        FolderLock flcEvent = new FolderLock(folderPathAndFile, lock);
        List<FileLockListener> snapshot = new ArrayList<>(listeners);
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            FileLockListener listener = snapshot.get(i);
            listener.fileLockChanged(flcEvent);
        }
    }

    /**
     * Extracts the file path from the FileChangeEvent object
     *
     * @param event the FileChangeEvent
     * @return the path of the modified lock file, or null if it is not a lock file
     */

    private Path getLockFilePath(FileChangeEvent event){
        // if no file return null
        FileObject file = event.getFile();
        if (file == null) {
            return null;
        }
        Path filePath;
        try {
            String path = file.getName().getPathDecoded();
            while(path.startsWith("/") && path.contains(":")) {
                path = path.substring(1);
            }
            filePath = Paths.get(path);
        } catch (Exception e) {
            System.out.println("getLockFilePath:failed to convert FileObject to URL " + e);
            return null;
        }
        if (filePath == null) {
            return null;
        }
        // Only names ending in .lockFile pass, so other files in a watched folder never cause a
        // notification.
        if (!filePath.toString().endsWith(".lockFile")){
            return null;
        }
        return filePath;
    }

}
