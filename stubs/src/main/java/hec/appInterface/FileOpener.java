// Stand-in for the host framework's opener of local or served files by identifier.
package hec.appInterface;

import java.util.List;

import hec.io.FileLock;
import hec.io.Identifier;

/** Opens, creates, locks and lists files named by identifiers. */
public interface FileOpener {
    /** Opens a file; the identifier of the opened file, or null. */
    Identifier openFile(Identifier id, boolean forceAppend);

    /** Creates a file; the identifier of the new file, or null. */
    Identifier createFile(Identifier id);

    boolean lockFile(Identifier id, FileLock lock);

    boolean unlockFile(Identifier id, FileLock lock);

    /** The identifiers of the files in a folder that match a wild card. */
    List getFileList(String path, String extension);

    /** The identifiers of the drives (file system roots). */
    List getDriveList();
}
