// Stand-in for the host framework's file type: a java.io.File with reader/writer helpers.
package com.rma.io;

import hec.io.HecFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class RmaFile extends File implements HecFile
{
	public RmaFile(String path)
	{
		super(RMAIO.localPath(path));
	}

	public RmaFile(File file)
	{
		super(file.getPath());
	}

	public RmaFile(String parent, String child)
	{
		super(RMAIO.localPath(parent), RMAIO.localPath(child));
	}

	/** Reader of the file, or null when it can't be opened. */
	public BufferedReader getBufferedReader()
	{
		try
		{
			return new BufferedReader(new FileReader(this));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** Writer that replaces the file's content (parent folders are made), or null on failure. */
	public BufferedWriter getBufferedWriter()
	{
		return writer(false);
	}

	/** Writer that appends to the file, or null on failure. */
	public BufferedWriter getAppendedBufferedWriter()
	{
		return writer(true);
	}

	private BufferedWriter writer(boolean append)
	{
		try
		{
			File parent = getAbsoluteFile().getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			return new BufferedWriter(new FileWriter(this, append));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public long getCheckSum()
	{
		return RMAIO.getCheckSum(this);
	}
}
