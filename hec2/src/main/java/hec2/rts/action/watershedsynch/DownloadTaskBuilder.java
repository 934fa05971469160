/*
 * Collects the settings for a DownloadFileTask through chained setters, and each
 * createDownloadFileTask call builds a new task from the values current at that moment. Because
 * the fields persist between calls, one builder can be reused for many files by changing only the
 * identifier, as SynchronizeFilesTask does. Fields never set are passed through as null or false.
 */
package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import hec2.ui.ProgressListener;

public class DownloadTaskBuilder {

    private String srcDir;
    private String dstDir;
    private Identifier identifier;
    private ProgressListener progressListener;
    private FileOpener fileOpener;
    private boolean multiPart;

    public DownloadTaskBuilder setSrcDir(String srcDir) {
        this.srcDir = srcDir;
        return this;
    }

    public DownloadTaskBuilder setDstDir(String dstDir) {
        this.dstDir = dstDir;
        return this;
    }

    public DownloadTaskBuilder setIdentifier(Identifier identifier) {
        this.identifier = identifier;
        return this;
    }

    /**
     * Sets the progress listener that the built tasks report to.
     */
    public DownloadTaskBuilder setPl(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public DownloadTaskBuilder setFileOpener(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
        return this;
    }

    public DownloadFileTask createDownloadFileTask() {
        return new DownloadFileTask(srcDir, dstDir, identifier, fileOpener, progressListener, multiPart);
    }

    public DownloadTaskBuilder setMultiPart(boolean multiPart) {
        this.multiPart = multiPart;
        return this;
    }

}
