/*
 * A Commons VFS FileObject that holds only a raw path string, with no file system behind it. Only
 * getParent and getURL use the path: getParent wraps its directory part in a new instance, and
 * getURL prefixes it with "file:". Every other method returns false, zero or null, or does
 * nothing. Callers therefore see an object that does not exist and cannot be read, written, listed
 * or renamed.
 */
package hec2.rts.io;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSelector;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.operations.FileOperations;

import rma.util.RMAIO;

public class VirtualFileObject implements FileObject
{
	/**
	 * Kept exactly as passed to the constructor; nothing here normalizes or checks it.
	 */
	private String path;
	
	public VirtualFileObject( String path)
	{
		this.path = path;
	}

	@Override
	public int compareTo(FileObject arg0)
	{
		System.out.println("compareTo TODO implement me");
		return 0;
	}

	@Override
	public Iterator<FileObject> iterator()
	{
		System.out.println("iterator TODO implement me");
		return null;
	}

	@Override
	public boolean canRenameTo(FileObject newfile)
	{
		return false;
	}

	@Override
	public void close() throws FileSystemException
	{
	}

	@Override
	public void copyFrom(FileObject srcFile, FileSelector selector)
			throws FileSystemException
	{
	}

	@Override
	public void createFile() throws FileSystemException
	{
	}

	@Override
	public void createFolder() throws FileSystemException
	{
	}

	@Override
	public boolean delete() throws FileSystemException
	{
		return false;
	}

	@Override
	public int delete(FileSelector selector) throws FileSystemException
	{
		return 0;
	}

	@Override
	public int deleteAll() throws FileSystemException
	{
		return 0;
	}

	@Override
	public boolean exists() throws FileSystemException
	{
		// Answers false even when a real file sits at the path, so code guarded by exists() skips
		// this object.
		return false;
	}

	@Override
	public FileObject[] findFiles(FileSelector selector)
			throws FileSystemException
	{
		return null;
	}

	@Override
	public void findFiles(FileSelector selector, boolean depthwise,
			List<FileObject> selected) throws FileSystemException
	{
	}

	@Override
	public FileObject getChild(String name) throws FileSystemException
	{
		return null;
	}

	@Override
	public FileObject[] getChildren() throws FileSystemException
	{
		// Returns null rather than an empty array, so callers that iterate the result must check
		// for null first.
		return null;
	}

	@Override
	public FileContent getContent() throws FileSystemException
	{
		return null;
	}

	@Override
	public FileOperations getFileOperations() throws FileSystemException
	{
		return null;
	}

	@Override
	public FileSystem getFileSystem()
	{
		return null;
	}

	@Override
	public FileName getName()
	{
		return null;
	}

	@Override
	public FileObject getParent() throws FileSystemException
	{
		// Wraps whatever directory string RMAIO extracts in another instance, so repeated
		// getParent calls walk upward one plain VirtualFileObject at a time.
		String dir = RMAIO.getDirectoryFromPath(path);
		return new VirtualFileObject(dir);
	}

	@Override
	public String getPublicURIString()
	{
		System.out.println("getPublicURIString TODO implement me");
		return null;
	}

	@Override
	public FileType getType() throws FileSystemException
	{
		return null;
	}

	@Override
	public URL getURL() throws FileSystemException
	{
		try
		{
			// The path is appended unchanged, so "/data/x.dss" becomes "file:/data/x.dss";
			// backslashes and relative paths pass through as they are.
			return new URL("file:" + path);
		}
		catch (MalformedURLException e)
		{
			// A malformed URL prints its stack trace and falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isAttached()
	{
		return false;
	}

	@Override
	public boolean isContentOpen()
	{
		return false;
	}

	@Override
	public boolean isExecutable() throws FileSystemException
	{
		return false;
	}

	@Override
	public boolean isFile() throws FileSystemException
	{
		// Neither file nor folder, consistent with getType returning null.
		return false;
	}

	@Override
	public boolean isFolder() throws FileSystemException
	{
		return false;
	}

	@Override
	public boolean isHidden() throws FileSystemException
	{
		return false;
	}

	@Override
	public boolean isReadable() throws FileSystemException
	{
		return false;
	}

	@Override
	public boolean isWriteable() throws FileSystemException
	{
		return false;
	}

	@Override
	public void moveTo(FileObject destFile) throws FileSystemException
	{
	}

	@Override
	public void refresh() throws FileSystemException
	{
	}

	@Override
	public FileObject resolveFile(String path) throws FileSystemException
	{
		return null;
	}

	@Override
	public FileObject resolveFile(String path, NameScope scope)
			throws FileSystemException
	{
		return null;
	}

	@Override
	public boolean setExecutable(boolean executable, boolean ownerOnly)
			throws FileSystemException
	{
		return false;
	}

	@Override
	public boolean setReadable(boolean readable, boolean ownerOnly)
			throws FileSystemException
	{
		return false;
	}

	@Override
	public boolean setWritable(boolean writable, boolean ownerOnly)
			throws FileSystemException
	{
		return false;
	}

}
