/*
 * Builds the work for one watershed download. It lists the files to copy under basePath, lets the
 * owning action filter them, and offers to delete the local copies of files RevisionUtilities
 * reports as deleted. It then submits one DeleteFileTask per confirmed deletion and one
 * DownloadFileTask per file to the shared executor. The returned list holds the delete futures
 * before the download futures, and call does not wait for any task.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.io.Identifier;

import client.RtsI18n;
import hec2.rts.editors.sync.Revision;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import rma.swing.WindowUtilities;
import rma.util.RMAIO;

final class SynchronizeFilesTask extends AbstractSyncTask {
    private ExecutorService executor;
    private SynchronizeWatershedAction owner;
    private FileManager fileManager;
    private final String basePath;

    public SynchronizeFilesTask(SynchronizeWatershedAction owner, ExecutorService executor, FileManager fileManager, final String basePath) {
        this.owner = owner;
        this.executor = executor;
        this.fileManager = fileManager;
        this.basePath = basePath;
    }

    @Override
    public List<Future<FileTaskResult>> call() throws Exception {
        List<Future<FileTaskResult>> futures = new ArrayList<Future<FileTaskResult>>();

        List<String> files = listFilesToCopy(null);
        if (owner.getProgressListener() != null) {
            // The progress maximum is the number of files listed, counted before filterFileList
            // removes any.
            owner.getProgressListener().start(files.size());
        }
        files = owner.filterFileList(basePath, files);
        boolean multipart = owner.isMultipart();
        // One builder serves every download; only the identifier changes per file, so the
        // directories, listener, file manager and multipart flag are the same for all tasks.
        DownloadTaskBuilder dtb = new DownloadTaskBuilder()
                .setSrcDir(owner.getRemoteWatershedDir())
                .setDstDir(owner.getLocalWatershedDir())
                .setPl(owner.getProgressListener()).setFileOpener(fileManager)
                .setMultiPart(multipart);
        // Deletions are decided, possibly after prompting the user, before any download is
        // submitted, so their futures come first in the list.
        deleteRemovedFiles(futures);

        List<Identifier> identList = getAsIdentifierList(files);

        for (Identifier downloadIdent : identList) {

            // When opening yields null, the file manager creates the file instead, and the
            // resulting identifier is the one the download task is built with.
            Identifier outputIdentifier = fileManager.openFile(downloadIdent, false);
            if (outputIdentifier == null) {
                outputIdentifier = fileManager.createFile(downloadIdent);
            }
            DownloadFileTask task = dtb.setIdentifier(outputIdentifier).createDownloadFileTask();
            Future<FileTaskResult> future = executor.submit(task);
            futures.add(future);
        }
        return futures;
    }

    private void deleteRemovedFiles(List<Future<FileTaskResult>> futures) {
        FileManager fileManager = FileManagerImpl.getFileManager();
        String toLoc = owner.getLocalWatershedDir();
        // A folder without a local revision holds what came with the master or a download, so
        // every recorded deletion applies to it; a folder not made yet has nothing to delete.
        Revision r = RevisionUtilities.getLocalRevision(toLoc);
        if (r != null || fileManager.fileExists(toLoc)) {
            // Without a local revision, -1 is passed as the revision number.
            List<String> list = RevisionUtilities.getListOfDeletedFiles(basePath, r == null ? -1 : r.getRevision());
            int size = list.size();
            if (list != null && size > 0) {
                List<String> toDelete = new ArrayList<>(size);
                List<String> fullDelete = new ArrayList<>(size);
                // Each recorded path is made relative to basePath for display and joined onto the
                // local watershed folder for the actual delete, so the two lists share indexes.
                for (int idx = 0; idx < list.size(); idx++) {
                    String localPath = list.get(idx);
                    localPath = RMAIO.getRelativePath(basePath, localPath);
                    toDelete.add(localPath);
                    String full = RMAIO.concatPath(toLoc, localPath);
                    fullDelete.add(full);
                }

                Window activeWindow = WindowUtilities.getSelectedWindow();
                DeleteFilesPanel dfPanel = new DeleteFilesPanel(false, toLoc);
                dfPanel.setFiles(toDelete);
                // The dialog blocks the thread running call until the user answers; any answer
                // other than Yes submits no deletes and records nothing with the owner.
                int dialogOption = JOptionPane.showConfirmDialog(activeWindow, dfPanel, RtsI18n.getI18n("DeleteFiles.Msg.Title").getText(), JOptionPane.YES_NO_OPTION);
                if (dialogOption == JOptionPane.YES_OPTION) {
                    for (int idx = 0; idx < size; idx++) {
                        DeleteFileTask dft = new DeleteFileTask(fullDelete.get(idx), fileManager, owner.getProgressListener());
                        Future<FileTaskResult> future = executor.submit(dft);
                        futures.add(future);
                    }
                    // The owner receives the paths as they were recorded, not the relative or
                    // local forms.
                    owner.setFilesDeleted(list);
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    private List<String> listFilesToCopy(String extension) {
        // An explicit list from the owner takes precedence; only when it is null are files listed
        // from basePath, descending into subfolders when the recurse flag is set.
        List<String> toCopy = owner.getFilesToCopy();
        if (toCopy == null) {
            List<Identifier> fileList = fileManager.getFileList(basePath, extension, _recurse);
            toCopy = getAsStringList(fileList);
        }
        return toCopy;
    }

    public List<String> getAsStringList(List<Identifier> idents) {
        // Null identifiers and identifiers with a null path are skipped; null or empty input gives
        // an empty list, never null.
        List<String> stringList = new ArrayList<String>();
        if (idents != null && !idents.isEmpty()) {
            for (Identifier ident : idents) {
                if (ident != null) {
                    String path = ident.getPath();
                    if (path != null) {
                        stringList.add(path);
                    }
                }
            }
        }
        return stringList;
    }

    public List<Identifier> getAsIdentifierList(List<String> pathList) {
        // Builds a new Identifier from each non-null path; null or empty input gives an empty
        // list.
        List<Identifier> identifiers = new ArrayList<Identifier>();
        if (pathList != null && !pathList.isEmpty()) {
            for (String path : pathList) {
                if (path != null) {
                    Identifier ident = new Identifier(path);
                    identifiers.add(ident);
                }
            }
        }
        return identifiers;
    }
}
