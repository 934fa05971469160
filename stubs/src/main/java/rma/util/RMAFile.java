// Stand-in for the host framework's file class: a java.io.File that can give its path relative
// to the working directory. Paths may be written with Windows separators.
package rma.util;

import java.io.File;

public class RMAFile extends File
{
	public RMAFile(String path)
	{
		super(RMAIO.localPath(path));
	}

	public RMAFile(String dir, String name)
	{
		super(RMAIO.localPath(dir), RMAIO.localPath(name));
	}

	/** The path relative to the working directory when the file lies under it, else the absolute path, with '/'. */
	public String getRelativePath()
	{
		String abs = getAbsoluteFile().toPath().normalize().toString();
		return RMAIO.getRelativePath(System.getProperty("user.dir"), abs).replace('\\', '/');
	}
}
