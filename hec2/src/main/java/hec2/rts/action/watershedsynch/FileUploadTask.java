/*
 * Supplies the source and destination details of one local file that the shared file-sync task
 * base class copies to the other watershed. Checksum, length, directory flag and path are read
 * from the local RmaFile; the bytes come from a stream opened on it. Destination files are opened
 * or created through the base class's FileOpener, and the bytes are written to the stream the
 * destination HecFile provides. The destination checksum and length are read back from that
 * HecFile.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.ui.ProgressListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public final class FileUploadTask extends AbstractFileSyncTask
{
	private RmaFile sourceFile;

    private static Logger logger = Logger.getLogger(FileUploadTask.class.getName());

	public FileUploadTask(String srcWatershedDir, String dstWatershedDir, 
	    RmaFile sourceFile, FileOpener fileOpener, 
	    ProgressListener listener, boolean isSubtask, boolean copyAllFiles) 
	{
		// Delegates with a null source path root.
		this(srcWatershedDir,dstWatershedDir,null,sourceFile, fileOpener, listener, isSubtask, copyAllFiles);
	}
    public FileUploadTask(String srcWatershedDir, String dstWatershedDir, String sourcePathRoot, 
        RmaFile sourceFile, FileOpener fileOpener, 
        ProgressListener listener, boolean isSubtask, boolean copyAllFiles) 
    {
        super(srcWatershedDir, dstWatershedDir, sourcePathRoot, fileOpener, listener, isSubtask);
        this.sourceFile = sourceFile;
        // The copy-all-files flag is stored in the base class.
        setCopyAllFiles(copyAllFiles);
    }

	@Override
	protected long getSrcCheckSum() {
		return sourceFile.getCheckSum();
	}

	@Override
	protected long getSrcLength() {
		return sourceFile.length();
	}

	@Override
	protected boolean isSrcDirectory() {
		return sourceFile.isDirectory();
	}

	@Override
	protected String getSrcWatershedDir() {
		return _srcDir;
	}

	@Override
	protected String getDstWatershedDir() {
		return _dstDir;
	}

	@Override
	protected String getSrcPath() {
		return sourceFile.getPath();
	}

    @Override
    protected String getSynchronizeAction()
    {
        // Verb used in the base class's progress wording for this direction.
        return "Uploading";
    }

	@Override
	protected InputStream getSrcInputStream() throws IOException 
	{
		// A new stream is opened on each call and not closed here, so whoever receives it must
		// close it.
		return new FileInputStream(sourceFile);
	}

	@Override
	protected OutputStream getDstOutputStream(HecFile dstHecFile) throws IOException {
		// Bytes written here go into the destination HecFile's own stream rather than straight to
		// a file path.
		return dstHecFile.getByteArrayOutputStream();
	}

   @Override
    protected Identifier openDestFile(Identifier dstFileId) {
        logger.fine("openDestFile");
        FileOpener dstFileOpener = getFileOpener();
        logger.fine("fileOpener: " + dstFileOpener);
        Identifier opened = dstFileOpener.openFile(dstFileId,false);
        logger.fine("Returned: " + opened);
        return opened;
    }

    @Override
    protected Identifier createDestFile(Identifier dstFileId) {
        logger.fine("createDestFile");
        FileOpener dstFileOpener = getFileOpener();
        logger.fine("fileOpener: " + dstFileOpener);
        Identifier opened = dstFileOpener.createFile(dstFileId);
        logger.fine("Returned: " + opened);
        return opened;
    }

	@Override
	protected long getDestCheckSum(HecFile dstHecFile) {
		// Destination counterpart of getSrcCheckSum, read from the HecFile after it was written.
		return dstHecFile.getCheckSum();
	}

	@Override
	protected long getDestLength(HecFile dstHecFile) {
		return dstHecFile.length();
	}

}
