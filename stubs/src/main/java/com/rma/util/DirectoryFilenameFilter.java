// Stand-in for the host framework's filter that accepts one directory and everything below it.
package com.rma.util;

import java.io.File;

import rma.util.RMAFilenameFilter;

public class DirectoryFilenameFilter extends RMAFilenameFilter
{
	private final File _directory;

	public DirectoryFilenameFilter(String directory)
	{
		_directory = new File(directory).getAbsoluteFile();
	}

	@Override
	public boolean accept(File f)
	{
		for (File p = f.getAbsoluteFile(); p != null; p = p.getParentFile())
		{
			if (p.equals(_directory))
			{
				return true;
			}
		}
		return false;
	}
}
