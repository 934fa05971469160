package hec2.rts.plugins.teaming.model;

import java.util.Objects;

/**
 * A master folder that is watched for changes, with the name (plug-in or watershed folder) the
 * notices use for it.
 */
public class PluginFolderInfo
{
	private final String _folder;
	private final String _name;

	public PluginFolderInfo(String folder, String name)
	{
		_folder = folder;
		_name = name;
	}

	public String getFolder()
	{
		return _folder;
	}

	public String getName()
	{
		return _name;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof PluginFolderInfo))
		{
			return false;
		}
		PluginFolderInfo other = (PluginFolderInfo) obj;
		return Objects.equals(_folder, other._folder) && Objects.equals(_name, other._name);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_folder, _name);
	}

	@Override
	public String toString()
	{
		return _name + " (" + _folder + ")";
	}
}
