/*
 * Supplies the source and destination details that AbstractFileSyncTask needs to copy one file
 * into the local watershed folder. The source length, checksum, directory flag and data stream all
 * come from the identifier given at construction. The destination is looked up or created through
 * the local FileManagerImpl and written with a plain FileOutputStream.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.ui.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadFileTask extends AbstractFileSyncTask {

    /**
     * The HecFile attached to this identifier supplies the source checksum and data stream.
     */
    private Identifier srcIdentifier;

    public DownloadFileTask(String srcDir, String dstDir, Identifier ident, FileOpener fileOpener, ProgressListener pl, boolean multipart) {
        super(srcDir, dstDir, fileOpener, pl, multipart);
        this.srcIdentifier = ident;
    }

    @Override
    protected long getSrcCheckSum() {
        return srcIdentifier.getFile().getCheckSum();
    }

    @Override
    protected long getSrcLength() {
        return srcIdentifier.length();
    }

    @Override
    protected boolean isSrcDirectory() {
        return srcIdentifier.isDirectory();
    }

    @Override
    protected String getSrcPath() {
        return srcIdentifier.getPath();
    }

    @Override
    protected String getSrcWatershedDir() {
        return this._srcDir;
    }

    @Override
    protected String getDstWatershedDir() {
        return this._dstDir;
    }

    @Override
    protected String getSynchronizeAction() {
        return "Downloading";
    }

    @Override
    protected OutputStream getDstOutputStream(HecFile output) throws IOException {
        // The destination HecFile is cast to java.io.File, so it must be a File subclass;
        // otherwise a ClassCastException is thrown.
        return new FileOutputStream((File) output);
    }

    @Override
    protected InputStream getSrcInputStream() throws IOException {
        HecFile hecFile = srcIdentifier.getFile();
        // A source with no attached file is logged as a warning and fails with an IOException
        // rather than a NullPointerException.
        if (hecFile == null) {
            Logger.getLogger(DownloadFileTask.class.getName()).log(Level.WARNING, "File was not open, it was null.");
            throw new IOException("File was not open, it was null.");
        }
        return hecFile.getDataInputStream();
    }

    @Override
    protected Identifier openDestFile(Identifier identifier) {
        FileManager fm = FileManagerImpl.getFileManager();
        String srcPath = identifier.getPath();
        RmaFile rmaFile = fm.getFile(srcPath);
        // Returns a new identifier built from the given one, with the local RmaFile for its path
        // attached; setFile is called only on the new object.
        Identifier ret = new Identifier(identifier);
        ret.setFile(rmaFile);
        return ret;
    }

    @Override
    protected Identifier createDestFile(Identifier identifier) {
        FileManager fm = FileManagerImpl.getFileManager();
        return fm.createFile(identifier);
    }

    @Override
    protected long getDestCheckSum(HecFile dest) {
        return dest.getCheckSum();
    }

    @Override
    protected long getDestLength(HecFile dest) {
        return dest.length();
    }
}
