package welsatra.cavi.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.csinterface.RmiFileManager;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.util.FileUtilities;
import hec.util.ProgressDialog;

import client.RtsI18n;
import hec2.rts.io.RmiFileOpener;
import hec2.rts.io.RemoteFileChooser;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

/**
 * Navigate on the Server to download files
 */
@SuppressWarnings({
	"EmptyCatchBlock",
	"unchecked"
})
public class DownloadFileAction extends AbstractRemoteFileAction {

    // Shared between startDownload, download and downloadFile. While null, no progress is shown,
    // and download() skips the result dialogs and returns 0.
    private ProgressDialog _progressBar = null;
    // Set only by actionPerformed, so downloadFile called before any action sees false and never
    // converts line endings.
    private boolean _isOsWindows = false;

    // used to set the starting path and previous folder selected
    private String _serverPath;
    private String _localPath;
    
    public DownloadFileAction() {
        super(RtsI18n.getI18n("DownloadFilesAction.Label"), null, "downloadFileAction");
    }

    /**
     * actionPerformed - invoked when the Action occurs.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e) {
        
        // find out if local computer is a windows machine
        if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            _isOsWindows = true;
        } else {
            _isOsWindows = false;
        }

        // get RMI connection
        if (getRmiFileManager() == null) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Failed to contact RmiFileManager", "Server error", JOptionPane.ERROR_MESSAGE);

            return;
        }

        // select files/folder to download from server
        RemoteFileChooser chooser = new RemoteFileChooser(Browser.getBrowserFrame(), true);

        chooser.setMultipleSelectionAllowed(true);
        chooser.setOpenDirectoryOrFiles();
        chooser.setFileOpener(new RmiFileOpener());
        chooser.setTitle(RtsI18n.getI18n("DownloadFilesAction.RmiChooser.Title").getText());
        chooser.setStartDir(_serverPath);
        chooser.setVisible(true);
        
        if (chooser.isCanceled()) {
            return;
        }
        
        // May hold both files and directories, since the chooser allows multiple selection of
        // either.
        Identifier[] selectedFiles = chooser.getIdentifierList();

        // get local directory to download to
        JFileChooser fileChooser = Browser.getBrowserFrame().getFileChooser(Project.getCurrentProject().getProjectDirectory());
        RmaFile defaultDir = FileManagerImpl.getFileManager().getFile(Project.getCurrentProject().getProjectDirectory());
        fileChooser.setDialogTitle("Select Local Directory");        
        if(_localPath == null){
            fileChooser.setCurrentDirectory(defaultDir);
        }
        else {
            fileChooser.setCurrentDirectory(new File(_localPath));        
        }

        // Only a directory can be chosen, because every selected item is placed under it.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int status = fileChooser.showSaveDialog(Browser.getBrowserFrame());

        if (status != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // Get the selected directory.
        File localDir = fileChooser.getSelectedFile();

        if (localDir == null) {
            return;
        }

        // check if file already exists
        List<String> localNames = buildLocalPaths(selectedFiles, localDir);
        
        // get confirmation from user
        StringBuilder message = new StringBuilder();
        boolean fileOverwrite = false;
        String localDirPath = localDir.getAbsolutePath();
        String itemsToDownloadStr = localDirPath;
        // The chosen local directory is remembered before confirmation, so it is reused next time
        // even if the user answers No.
        _localPath = localDirPath;
        
        // build a string to describe the selected download options
        String downloadFile = "files";
        // The server start path is remembered only when exactly one item was selected; with
        // several items the chooser reopens where it was.
        if (selectedFiles.length == 1) {
            downloadFile = selectedFiles[0].getPath();
            String filename = RMAIO.getFileFromPath(downloadFile);
            
            // used to set the starting path for the chooser the next time it is opened
            _serverPath = RMAIO.getDirectoryFromPath(downloadFile);
            
            // include the directory name when downloading a directory
            String dirPath = localDirPath + "/" + filename;
            // A selected directory is shown with its own name appended to the local directory in
            // the prompt.
            if (selectedFiles[0].isDirectory()) {
                itemsToDownloadStr = dirPath;
            }
        }

        // Only the top-level selected names are checked. The search stops at the first one that
        // exists, which is enough to add the overwrite wording.
        for (int nExist = 0; nExist < localNames.size(); nExist++) {
            if ((new File(localNames.get(nExist))).exists()) {
                if (localNames.size() == 1) {
                    message.append(localNames.get(nExist) + " already exists.\n");
                } else {
                    message.append("Files already exist.\n");
                }
                fileOverwrite = true;
                break;
            }
        }
        message.append("Are you sure you want to download " + downloadFile + " to " + itemsToDownloadStr);
        if (fileOverwrite) {
            message.append("\nand overwrite existing file(s)?");
        } else {
            message.append("?");
        }

        if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), message.toString(),
                "Download", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }

        // download files
        startDownload(selectedFiles, localDir.getAbsolutePath(), true);
    }

    // download files
    private void startDownload(Identifier[] selectedFiles, String localDirectory, boolean displayDone) {
        // Each download gets a new dialog, replacing any earlier one in _progressBar. download()
        // and downloadFile() read the field to update progress and detect cancel.
        _progressBar = new ProgressDialog(Browser.getBrowserFrame(), 1, false);
        _progressBar.setTitle("Download Files");
        DownloadFileTask downloadTask = new DownloadFileTask(this, selectedFiles, localDirectory, displayDone);
        _progressBar.setRunnable(downloadTask);
        _progressBar.setVisible(true);
        _progressBar.toFront();
    }

    // download files
    public int download(Identifier[] selectedFiles, String localDestination, boolean displayDone) {

        try {
            List<String> serverNames = new ArrayList<>();
            List<String> localNames = new ArrayList<>();
            
            // build list of all files to copy
            getLocalNames(selectedFiles, localDestination, serverNames, localNames);

            int filesTransferred = 0;

            // get file sizes in bytes
            long[] fileSizes = new long[serverNames.size()];            
            fetchFileSizes(serverNames, fileSizes);

            // Set the bar length for the download; convert to K (1024 bytes) for
            // the longer lengths
            long barSize = localNames.size(); // add one so all transfers
                                                    // show are non-zero on
                                                    // progress bar
            for (long size : fileSizes) {
                barSize += size / 1024;
            }

            if (_progressBar != null) {
                _progressBar.setCurrentSize((int) barSize);
            }

            // loop through files and download them one at a time.
            int barLength = 0;
            Vector<String> filesFailed = new Vector<>();
            for (int i = 0; i < serverNames.size(); i++) {

                // Entries with a null name are skipped, but the bar text and cancel check below
                // still run for them.
                if ((serverNames.get(i) != null) && (localNames.get(i) != null)) {

                    // download file to local computer
                    boolean success = downloadFile(serverNames.get(i), localNames.get(i), displayDone);

                    if (success) {
                        filesTransferred++;
                    } else {
                        filesFailed.add(serverNames.get(i));
                    }

                    // set the progress bar size
                    barLength++; // increment for each file so all downloads show
                                     // non-zero on progress bar
                    barLength += (fileSizes[i] / 1024);
                }

                if (_progressBar != null) {
                    // This sets the bar to the running total from fileSizes, replacing whatever
                    // downloadFile added while reading. The bar stays consistent with barSize even
                    // when the bytes read differ from the fetched size.
                    _progressBar.setCurrentValue(barLength); // set the widths
                                                             // of the current
                                                             // bar
                    _progressBar.setString(filesTransferred + " of " + serverNames.size() + " downloaded");

                    // cancel the download if cancel button pressed
                    if (_progressBar.canceled()) {
                        break;
                    }
                }
            }

            // With no progress dialog, no summary is shown and 0 is returned whatever
            // filesTransferred holds.
            if (_progressBar != null) {
                _progressBar.setVisible(false);
            } else {
                return 0;
            }

            // display results to user
            String message;

            if (_progressBar.canceled()) {
                message = "Download canceled.\n " + filesTransferred + " files downloaded.";
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), message, "Download", JOptionPane.INFORMATION_MESSAGE);
            } else if ((filesTransferred == serverNames.size())) {
                if (filesTransferred == 1) {
                    message = serverNames.get(0) + " downloaded to\n" + localNames.get(0);
                    JOptionPane.showMessageDialog(
                            Browser.getBrowserFrame(),
                            message, "Download", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    message = filesTransferred + " of " + serverNames.size() + " downloaded";
                    JOptionPane.showMessageDialog(
                            Browser.getBrowserFrame(),
                            message, "Download", JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                message = filesTransferred + " of " + serverNames.size() + " downloaded\n" + filesFailed.size()
                        + " files failed to downloaded:";
                for (int i = 0; i < filesFailed.size(); i++) {
                    message += "\n" + filesFailed.elementAt(i).toString();
                    // The list stops once the index passes 10, so at most 12 failed names are
                    // shown before the remainder line.
                    if (i > 10 && i < filesFailed.size() - 1) {
                        message += "\n.... (" + (filesFailed.size() - i - 1) + " more)";
                        break;
                    }
                }
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), message, "Download", JOptionPane.WARNING_MESSAGE);
            }

            return filesTransferred;
        } catch (Exception e) {
            System.out.println("Error in downloading files");
            System.out.println(e);

            if (_progressBar != null) {
                _progressBar.setVisible(false);
                _progressBar = null;
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Error during download:\n" + e.toString(), "Download",
                        JOptionPane.ERROR_MESSAGE);
            }
            return 0;
        }
    }

    // download a file - file names are full paths, not just file names
    public boolean downloadFile(String serverFileName, String localFileName, boolean checkInternet) {

        File localFile = new File(localFileName);  
        
        // identifier of the local destination file
        Identifier fromFileID = new Identifier(localFile.getAbsolutePath().replace('\\', '/'));

        
        // make sure there is a RMI file reference
        RmiFileManager rmiinst = getRmiFileManager();
        if (rmiinst == null) {
            return false;
        }
        
        // get user
        String user = Browser.getBrowser().getUser();

        try {
            boolean serverFileExists = rmiinst.fileExists(serverFileName);
            if (serverFileExists) {
                Identifier serverFileID = new Identifier(serverFileName);
                // openFile returns the identifier that the other overload reads from; a null
                // result counts as a failed download.
                Identifier serverFile = rmiinst.openFile(user, serverFileID);
                if (serverFile != null) {
                    // copy the file
                    return downloadFile(serverFile, fromFileID, checkInternet);
                } else {
                    return false;
                }

            } else {
                return false;
            }
        } catch (Exception e) {
            System.out.println("Unable to download file " + serverFileName);
            System.out.println(e);
            return false;
        }
    }

    
    /**
     * Copies the server file given by fromFileID to the local file given by
     * toFileID. On Windows, text files may be converted from Unix line endings
     * when checkInternet is set. Returns true on success.
     */
    public boolean downloadFile(Identifier fromFileID, Identifier toFileID, boolean checkInternet) {

        if (fromFileID == null) {
            System.out.println("ClientCache: downloadFile: no remote file id specified or remote file is null");
            return false;
        }

        // first get the file to actually perform the data access.
        HecFile fromFile = null;
        RmiFileManager fileManager = getRmiFileManager();

        if (fileManager == null) {
            System.out.println("downloadFile:no RmiFileManager found");
            return false;
        }

        fromFile = fromFileID.getFile();
        // An identifier without an attached file object is reopened through the RmiFileManager as
        // the current user before any data is read.
        if (fromFile == null) { // the from file obj is null so try to re-open
                                // it
            try {
                String user = Browser.getBrowser().getUser();
                fromFileID = fileManager.openFile(user, fromFileID);
                if (fromFileID != null) {
                    fromFile = fromFileID.getFile();
                } else {
                    System.out.println("ClientCache: downloadFile: no remote file id specified or remote file is null");
                    return false;
                }
            } catch (RemoteException e) {
                System.out.println("downloadFile:rmi error opening file " + fromFileID.getPath() + " " + e);
                return false;
            }
            if (fromFile == null) {
                System.out.println("downloadFile: no remote file id specified or remote file is null");
                return false;
            }
        }

        // turn off local caching of the server file
        if (fromFile instanceof HecFileImpl) {
            ((HecFileImpl) fromFile).setCacheLocalFile(false);
        }

        
        // make sure "to file" is valid
        if (toFileID == null) {
            System.out.println("downloadFile: no local file id specified");
            return false;
        }
        File toFile = (File) toFileID.getFile();
        if (toFile == null) {
            toFile = new File(toFileID.getPath());
            if (toFile == null) {
                System.out.println("downloadFile: no local file specified");
                return false;
            }
        }
        // if just a directory then just make sure it is there and return.
        if (fromFile.isDirectory()) {
            toFile.mkdirs();
            return true;
        }

        
        // Make sure there is a place to house the downloaded file.
        // this is a directory issue and not a specific file since
        // either could be downloaded.
        if (!toFile.exists()) {
            File parentDir = toFile.getParentFile();

            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            if (!parentDir.exists()) {
                System.out.println("downloadFile: failed to create local directory " + parentDir.getAbsolutePath());
                return false;
            }
        }

        if (Logger.canDebug("FileCaching")) {
            String debugtext;
            if (fromFileID.getFile() != null) {
                debugtext = fromFileID.getFile().getPath();
            } else {
                debugtext = fromFileID.getPath();
            }
            System.out.println("downloadFile from: " + debugtext);

            if (toFileID.getFile() != null) {
                debugtext = toFileID.getFile().getPath();
            } else {
                debugtext = toFileID.getPath();
            }
            System.out.println("downloadFile to:   " + debugtext);
        }

        ByteArrayInputStream is = null;
        FileOutputStream fos = null;

        try {
            is = fromFileID.getFile().getByteArrayInputStream();
            if (is == null) {
                if (Logger.canDebug("FileCaching")) {
                    String debugtext;
                    if (fromFileID.getFile() != null) {
                        debugtext = fromFileID.getFile().getPath();
                    } else {
                        debugtext = fromFileID.getPath();
                    }

                    System.out.println("downloadFile:Failed to get stream for source file\n" + debugtext);
                }
                return false;
            }
            fos = new FileOutputStream(toFileID.getPath());

            // must convert if Unix to Window file types
            boolean allowConversion = checkInternet ? true : false;
            if (!isOsWindows()) {
                allowConversion = false; // no conversion if not a Windows
                                             // machine
            }

            // copy the file a buffer at a time.
            byte buf[] = new byte[32768];
            boolean firstBuffer = true;
            int fileType = 0;
            int bytesRead;
            // read returns -1 at end of stream; with a non-empty buffer, 0 does not happen.
            while ((bytesRead = is.read(buf)) > 0) {

                if (_progressBar != null) {
                    // advance the bar by the kilobytes read
                    int currentLength = _progressBar.getCurrentValue();
                    // The bar advances by whole kilobytes per buffer: a full 32768-byte read adds
                    // 32, a 1500-byte read adds 1, and anything under 1024 bytes adds nothing.
                    int barIncrement = bytesRead / 1024;
                    currentLength += barIncrement;
                    _progressBar.setCurrentValue(currentLength);
                }

                // convert file if necessary. only do on first pass. assume
                // type is the same for entire file.
                if (allowConversion) {
                    // The file type is decided from the first buffer alone and applied to every
                    // later buffer of the same file.
                    if (firstBuffer) {
                        firstBuffer = false;
                        fileType = FileUtilities.getUnixPcFileType(buf, bytesRead);

                        // 0 = binary, 1 = Unix text, 2 = text copied as is
                        if (Logger.canDebug("FileCaching")) {
                            if (fileType == 0) {
                                System.out.println("Binary file download: " + fromFileID.getFile().getPath());
                            } else if (fileType == 1) {
                                System.out.println("Text file download (LF to CR/LF): " + fromFileID.getFile().getPath());
                            } else if (fileType == 2) {
                                System.out.println("Text file download (raw): " + fromFileID.getFile().getPath());
                            }
                        }
                        
                        // if this is unknown then just copy the way it is.
                        // Setting this to file type binary will do just that.
                        if (fileType == 2) {
                            fileType = 0;
                        }
                    }

                    // translate and write transformed buffer
                    if (fileType > 0) {
                        int[] numBytesOut = new int[1];
                        // The translated data may need a different length, so both the buffer and
                        // the byte count are replaced. Later reads then go into the returned
                        // array.
                        buf = FileUtilities.translateUnixPcFile(fileType, buf, bytesRead, numBytesOut);
                        bytesRead = numBytesOut[0];
                    }
                }

                // write the buffer
                fos.write(buf, 0, bytesRead);
            }

            fos.flush();
        } catch (IOException e) {
            System.out.println("downloadFile: failed to download " + fromFileID.getPath() + "\nto " + toFileID.getPath());
            System.out.println("downloadFile: Error " + e);
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                // A failure while closing makes the whole call return false, even after every byte
                // was written.
                return false;
            }
        }

        return true;
    }

    private boolean isOsWindows() {
        return _isOsWindows;
    }

    public void getLocalNames(Identifier[] selectedFiles, String localDest, List<String> serverFiles,
            List<String> localFiles) {
        RmiFileManager rmiinst = getRmiFileManager();

        if (rmiinst == null) {
            System.out.println("getLocalNames:no RmiFileManager found");
            return;
        }

        String localDir = localDest.replace('\\', '/');

        // build list of all server files to copy.  The filesParents list is used
        // to determine what the name of the file will be on the local computer.
        Vector<String> filesParents = new Vector<>();

        for (int i = 0; i < selectedFiles.length; i++) {
            if (selectedFiles[i].isDirectory()) {
                // add all files in directory (and sub-directories)
                String[] fileNames = null;

                try {
                    fileNames = rmiinst.getAllFileNames("", selectedFiles[i].getPath());

                    // A directory with no files is still listed once, so the download recreates it
                    // locally as an empty directory.
                    if (fileNames == null || fileNames.length == 0) {
                        // add the directory - it is empty
                        String parentPath = selectedFiles[i].getPath();
                        serverFiles.add(selectedFiles[i].getPath());
                        filesParents.add(parentPath);
                        continue;
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                            "Error in accessing server files:\n" + e.toString(),
                            "Download Error", JOptionPane.ERROR_MESSAGE);

                    // Stopping here leaves serverFiles and localFiles holding only the entries
                    // added so far, and the caller goes on with those.
                    break;
                }

                // add all the file paths
                String parentPath = selectedFiles[i].getPath();

                for (int j = 0; j < fileNames.length; j++) {
                    serverFiles.add(fileNames[j]);
                    filesParents.add(parentPath);

                }
            } else {
                serverFiles.add(selectedFiles[i].getPath());
                filesParents.add("");
            }
        }

        // split the file paths from the parent file paths
        // and add to list of local files
        for (int i = 0; i < serverFiles.size(); i++) {
            String path = filesParents.elementAt(i);
            int parentLength = path.length();

            String localPart;
            
            // An empty parent means the item was selected as a single file, so only its file name
            // is kept under localDir.
            if (parentLength > 0) {
                // An empty selected directory was added with itself as parent, so the local part
                // is just the directory's own name under localDir.
                String dirName = RMAIO.getFileFromPath(path);
                if (parentLength >= serverFiles.get(i).length()) {
                    // references parent directory
                    localPart = dirName;
                } else {
                    // gets local name under parent
                    localPart = dirName + "/" + serverFiles.get(i).substring(parentLength + 1);
                }
            } else {
                localPart = RMAIO.getFileFromPath(serverFiles.get(i));                
            }

            String localFileName = localDir + "/" + localPart;
            // Separators are the platform's here; downloadFile(String, String, boolean)
            // turns them back into forward slashes for its Identifier.
            localFiles.add(localFileName.replace('/', File.separatorChar));
        }

    }

    /***
     * Format paths on the client side: the local path of each selected item.
     */
    private List<String> buildLocalPaths(Identifier[] selectedFiles, File localDest) {
        // One entry per selected item: the local directory plus the item's last path component,
        // used only for the overwrite check.
        List<String> localNames = new ArrayList<>(selectedFiles.length);
        String localPath = localDest.getAbsolutePath();
        
        for (int i = 0; i < selectedFiles.length; i++) {
            localNames.add(RMAIO.concatPath(localPath, RMAIO.getFileFromPath(selectedFiles[i].getPath())));
        }
        
        return localNames;
    }
        
    /**
     * Get the size in bytes for all the files
     */
    private void fetchFileSizes(List<String> serverFiles, long[] sizes) {
        
        // get the file size of all the files
        Identifier serverFileID;
        RmiFileManager rmiinst = getRmiFileManager();
        String user = Browser.getBrowser().getUser();
        for (int i = 0; i < serverFiles.size(); i++) {
            // sizes[i] matches serverFiles.get(i). A RemoteException counts as size 0, so that
            // file adds only its single unit to the bar.
            serverFileID = new Identifier(serverFiles.get(i));
            try {
                serverFileID = rmiinst.openFile(user, serverFileID);
                sizes[i] = (serverFileID != null) ? (serverFileID.getFile()).length() : 0;
            } catch (RemoteException e) {
                sizes[i] = 0;
            }
        }
    }
    
}
