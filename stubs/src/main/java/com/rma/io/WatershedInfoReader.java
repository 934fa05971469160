// Stand-in for the host framework's reader of a project file's header (name and description).
package com.rma.io;

import com.rma.model.Project;

import hec.io.HecFile;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

import rma.util.RMAIO;

/**
 * readFileInfo scans key=value lines before the first ManagerBegin line and keeps the last name
 * and description it sees. It fails when no name is found, and it falls back to the last-modified
 * time when the creation time can't be read.
 */
public class WatershedInfoReader
{
	/** A project file's identifier with its description and creation time. */
	public static class Identifier2 extends Identifier
	{
		private long _createdOn;

		public Identifier2(String path)
		{
			super(path);
		}

		public long getCreatedOn()
		{
			return _createdOn;
		}

		public void setCreatedOn(long createdOn)
		{
			_createdOn = createdOn;
		}

		@Override
		public long lastModified()
		{
			return new File(getPath()).lastModified();
		}

		@Override
		public String toString()
		{
			return getName() != null ? getName() : getPath();
		}
	}

	protected WatershedInfoReader()
	{
	}

	/** Fills the identifier's name, description and creation time from its project file. */
	public static boolean readFileInfo(Identifier2 id)
	{
		HecFile file = id.getFile();
		BufferedReader reader = file != null ? file.getBufferedReader() : new RmaFile(id.getPath()).getBufferedReader();
		if (reader == null)
		{
			return false;
		}
		String name = null;
		try (BufferedReader r = reader)
		{
			String line;
			while ((line = r.readLine()) != null && !line.trim().startsWith("ManagerBegin"))
			{
				String key = RMAIO.getType(line, "=");
				if (Project.NAME_KEY.equalsIgnoreCase(key) || "Name".equalsIgnoreCase(key))
				{
					name = RMAIO.getParam(line, "=");
				}
				else if ("Description".equalsIgnoreCase(key))
				{
					id.setDescription(RMAIO.getParam(line, "="));
				}
			}
		}
		catch (IOException e)
		{
			return false;
		}
		if (name == null)
		{
			return false;
		}
		id.setName(name);
		try
		{
			id.setCreatedOn(Files.readAttributes(new File(id.getPath()).toPath(), BasicFileAttributes.class).creationTime().toMillis());
		}
		catch (IOException e)
		{
			id.setCreatedOn(new File(id.getPath()).lastModified());
		}
		return true;
	}
}
