/*
 * Multiplexes one recursive VFS DefaultFileMonitor across several watched folders. Each created,
 * changed or deleted event is forwarded to the listeners registered for the folder that directly
 * contains the affected file. addFileWatcher creates the folder if needed, registers it with the
 * monitor the first time it is seen, and starts the monitor on the first successful call;
 * removeFileWatcher only drops a listener from the map. Events arrive on the monitor's thread, are
 * turned into a local Path by getFilePath, and are matched by parent folder against
 * _fileWatcherPaths, the same map that the add and remove calls update.
 */
package hec2.rts.io;

import hec2.rts.server.SharedWatershedFileServer;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;

import rma.util.RMAIO;

/**
 * Watches folders and forwards file change events to the listeners registered for each folder.
 */
public class ThreadedFileWatcherImpl implements FileListener {

    private SharedWatershedFileServer _watershedFileServer;
    private DefaultFileMonitor _fileMonitor;
    /**
     * Set once and never cleared, so start is called at most once on this monitor.
     */
    private boolean _startedFileMonitor;

    /**
     * Keys are absolute folder Paths built from File.toURI. An event is delivered only when its
     * file's parent converts to an equal Path.
     */
    private Map<Path, List<FileListener>> _fileWatcherPaths = new HashMap<>();

    /**
     * Constructor for the ThreadedFileWatcherImpl class. Uses the VFS library to listen for files being
     * created, changed or deleted in a watched folder.
     */
    public ThreadedFileWatcherImpl(SharedWatershedFileServer watershedFileServer) {
        _watershedFileServer = watershedFileServer;
        // This object is the monitor's only listener and fans each event out to the registered
        // listeners itself.
        _fileMonitor = new DefaultFileMonitor(this);
        //Include subfolders
        _fileMonitor.setRecursive(true);
    }

    /**
     * Sets up a file monitor at the specified location and adds a file watcher for the entire masterFolderPath folder.
     *
     * @param masterFolderPath the folder to watch
     * @param listener         the FileChangeListener
     * @return true on success, otherwise false
     */
    public synchronized boolean addFileWatcher(String masterFolderPath, FileListener listener) {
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
        // get folder to watch, create it if not already there
        File f = new File(masterFolderPath);

        // A missing folder is created together with its parents. If creation fails, false is
        // returned before any registration.
        if(!f.exists() && !f.mkdirs()) {
            return false;
        }

        FileObject listendir;
        try {
            listendir = fsManager.resolveFile(masterFolderPath);
        } catch (FileSystemException e) {

            System.out.println("addLockFileWatcher:can't resolve folder " + masterFolderPath + "Error:" + e);
            return false;
        }

        // Built the same way as in removeFileWatcher, so both methods produce the same map key for
        // the same folder string.
        Path masterFilePath = Paths.get(f.toURI());

        // Each folder is handed to the monitor only once; later listeners for the same folder just
        // join its list.
        List<FileListener> listeners = _fileWatcherPaths.get(masterFilePath);
        if (listeners == null) {
            listeners = new ArrayList<>();
            _fileWatcherPaths.put(masterFilePath, listeners);
            _fileMonitor.addFile(listendir);
        }
        // Adding the same listener twice keeps a single entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // Only the first successful add starts the monitor; folders added afterwards are
        // registered with the monitor that is already running.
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
     * @param listener         the FileChangeListener used to add the file watcher
     * @return true on success otherwise false
     */
    public synchronized boolean removeFileWatcher(String masterFolderPath, FileListener listener) {

        if (masterFolderPath == null || listener == null) {
            return false;
        }
        System.out.println("removeFileWatcher:removing file watcher for " + masterFolderPath);

        RMAIO.concatPath(masterFolderPath, ".lockFile");

        File f = new File(masterFolderPath);
        Path masterLockFilePath = Paths.get(f.toURI());
        // The key is derived as in addFileWatcher; an unregistered folder returns false.
        List<FileListener> listeners = _fileWatcherPaths.get(masterLockFilePath);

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

                System.out.println("removeFileWatcher:can't resolve folder " + masterFolderPath + "Error:" + e);
                return false;
            }
            // Returns whether the listener was in the list. The folder stays registered with the
            // monitor and in the map even when its list becomes empty.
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
        Path filePath = getFilePath(event);
        if (filePath == null) {
            return;
        }
        // Listeners are called in registration order on the monitor's thread. An exception from
        // one skips the rest and propagates out of this method.
        List<FileListener> listeners = getListenersForPath(filePath);
        if (listeners != null){
            for (int i = 0; i < listeners.size(); i++) {
                FileListener listener = listeners.get(i);
                listener.fileChanged(event);
            }
        }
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
        Path filePath = getFilePath(event);
        if (filePath == null) {
            return;
        }
        // Same dispatch as fileChanged: registration order, and the first exception ends the loop.
        List<FileListener> listeners = getListenersForPath(filePath);
        if (listeners != null){
            for (int i = 0; i < listeners.size(); i++) {
                FileListener listener  = listeners.get(i);
                listener.fileCreated(event);
            }
        }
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
        Path filePath = getFilePath(event);
        if (filePath == null) {
            return;
        }
        // Same dispatch as fileChanged, so a deletion reaches only the listeners of the deleted
        // file's direct parent folder.
        List<FileListener> listeners = getListenersForPath(filePath);
        if (listeners != null){
            for (int i = 0; i < listeners.size(); i++) {
                FileListener listener  = listeners.get(i);
                listener.fileDeleted(event);
            }
        }
    }


    // ----------      private methods


    /**
     * @param filePath the path of the changed file
     * @return the listeners for the folder containing the path
     */
    private synchronized List<FileListener> getListenersForPath(Path filePath) {
        // The parent of the event path must equal a registered folder key exactly; otherwise null
        // is returned and nothing is notified.
        Path folderPath = filePath.getParent();
        List<FileListener> listeners = _fileWatcherPaths.get(folderPath);
        return listeners == null ? null : new ArrayList<>(listeners);
    }

    /**
     * Extracts the file path from the FileChangeEvent object
     *
     * @param event the FileChangeEvent
     * @return the path of the modified file
     */

    private Path getFilePath(FileChangeEvent event){
        // if no file return null
        FileObject file = event.getFile();
        if (file == null) {
            return null;
        }
        Path filePath;
        try {
            String path = cleanPath(file.getName().getPathDecoded());
            filePath = Paths.get(path);
        } catch (FileSystemException e) {
            System.out.println("getFilePath:failed to convert FileObject to URL " + e);
            return null;
        }
        if (filePath == null) {
            return null;
        }
        return filePath;
    }

    /**
     * Strips leading slashes in front of a drive letter path.
     *
     * @param path String path to clean
     * @return path String path
     */
    private String cleanPath(String path) {
        if(path == null) {
            return path;
        }
        // Leading slashes are stripped while the string contains a colon anywhere. /C:/a becomes
        // C:/a, while /home/a, which has no colon, is left unchanged.
        while(path.startsWith("/") && path.contains(":")) {
            path = path.substring(1);
        }
        return path;
    }

}
