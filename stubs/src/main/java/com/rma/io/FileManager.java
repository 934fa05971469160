// Stand-in for the host framework's file access interface (local or remote files).
package com.rma.io;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * File operations, beyond those of FileOpener, that FileManagerImpl carries out on this machine's
 * files.
 */
public interface FileManager extends FileOpener
{
	RmaFile getUserPreferencesFile(String path);

	boolean fileExists(String name);

	RmaFile getFile(String pathname);

	RmaFile getFile(String parent, boolean directory);

	List<Identifier> getFileList(String dir, String fileExtension);

	List<Identifier> getFileList(String dir, String patterns, boolean inhibitCaching);

	boolean copyFile(RmaFile src, RmaFile dest);

	boolean copyDirectory(String srcdirectory, String destdirectory, FilenameFilter filter, CopyDirProgressCallback cb);

	List<String> list(String dir, FilenameFilter ff);

	List<String> list(String dir, FilenameFilter ff, boolean recurse);

	boolean createDirectory(String directory);

	boolean deleteDirectory(String directory);

	boolean deleteDirectory(File directory);
}
