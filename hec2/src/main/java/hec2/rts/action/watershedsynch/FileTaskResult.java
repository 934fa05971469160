/*
 * Holds the outcome of one file task: the path it acted on, and a status that stays null until the
 * task sets it.
 */
package hec2.rts.action.watershedsynch;

public class FileTaskResult {
    private CopyStatus copyStatus;
    private String filename;

    public FileTaskResult(String filename) {
        this.filename = filename;
    }

    public void setCopyStatus(CopyStatus status) {
        this.copyStatus = status;
    }

    public CopyStatus getCopyStatus() {
        return copyStatus;
    }

    public String getFilename() {
        return filename;
    }
}
