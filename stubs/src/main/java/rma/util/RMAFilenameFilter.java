// Stand-in for the host framework's file filter by extension: usable by file choosers, by
// File.list/listFiles and by the file managers.
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter implements FilenameFilter
{
	private final List<String> _extensions = new ArrayList<>();
	private String _description;
	private boolean _acceptDirectories = true;

	/** A filter without extensions: it accepts every file. */
	public RMAFilenameFilter()
	{
		this(new String[0], null);
	}

	public RMAFilenameFilter(String extension, String description)
	{
		this(new String[] {extension}, description);
	}

	public RMAFilenameFilter(String[] extensions)
	{
		this(extensions, null);
	}

	public RMAFilenameFilter(String[] extensions, String description)
	{
		for (String ext : extensions)
		{
			addExtension(ext);
		}
		_description = description;
	}

	/** Adds an extension (with or without its leading dot). */
	public void addExtension(String extension)
	{
		if (extension != null)
		{
			String ext = extension.startsWith(".") ? extension.substring(1) : extension;
			_extensions.add(ext.toLowerCase(Locale.ROOT));
		}
	}

	public String[] getExtensions()
	{
		return _extensions.toArray(new String[0]);
	}

	public void setAcceptDirectories(boolean accept)
	{
		_acceptDirectories = accept;
	}

	public boolean getAcceptDirectories()
	{
		return _acceptDirectories;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	@Override
	public String getDescription()
	{
		if (_description != null && !_description.trim().isEmpty())
		{
			return _description;
		}
		StringBuilder sb = new StringBuilder();
		for (String ext : _extensions)
		{
			sb.append(sb.length() == 0 ? "" : ", ").append("*.").append(ext);
		}
		return sb.toString();
	}

	/** True when the name ends with one of the extensions (every name when there are none). */
	public boolean acceptName(String name)
	{
		if (_extensions.isEmpty())
		{
			return true;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		for (String ext : _extensions)
		{
			if (lower.endsWith("." + ext))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return _acceptDirectories;
		}
		return acceptName(f.getName());
	}

	@Override
	public boolean accept(File dir, String name)
	{
		return accept(dir == null ? new File(name) : new File(dir, name));
	}

	@Override
	public String toString()
	{
		return getDescription();
	}
}
