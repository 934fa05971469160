// Stand-in for the host framework's open workspace (watershed) as the data windows see it.
package hec.appInterface;

import java.util.List;
import java.util.TimeZone;

import hec.io.Identifier;

/** The open workspace: its folder, name, time zone and files. */
public interface Workspace {
    String getName();

    /** The workspace's folder. */
    String getWorkspacePath();

    TimeZone getTimeZone();

    /** Opens a file of the workspace; null when it cannot be opened. */
    Identifier openFile(Identifier id, boolean forceAppend);

    /** Creates a file of the workspace; null when it cannot be created. */
    Identifier createFile(Identifier id);

    /** The files of a folder that match a wild card such as "*.rssrun". */
    List getFileList(String path, String extension);
}
