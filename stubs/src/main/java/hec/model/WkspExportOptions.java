// Stand-in for the host framework's model types: what a workspace export writes: the workspace's
// name and directory, the child workspaces to copy and the projects left out.
package hec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WkspExportOptions implements Serializable
{
	private String _name;
	private String _directory;
	private boolean _existingOk;
	private boolean _copyStudyDirectory;
	private final List<String> _children = new ArrayList<String>();
	private List<String> _excluded = new ArrayList<String>();

	public void setWkspName(String name)
	{
		_name = name;
	}

	public void setWkspDirectory(String dir)
	{
		_directory = dir;
	}

	public void setExistingOk(boolean b)
	{
		_existingOk = b;
	}

	public void addChildWorkspaceToCopy(String type)
	{
		_children.add(type);
	}

	public void setCopyStudyDirectory(boolean b)
	{
		_copyStudyDirectory = b;
	}

	public void setExcludedProjects(List<String> projects)
	{
		_excluded = projects;
	}

	public String getWkspName()
	{
		return _name;
	}

	public String getWkspDirectory()
	{
		return _directory;
	}

	public boolean isExistingOk()
	{
		return _existingOk;
	}

	public boolean isCopyStudyDirectory()
	{
		return _copyStudyDirectory;
	}

	public List<String> getChildWorkspacesToCopy()
	{
		return _children;
	}

	public List<String> getExcludedProjects()
	{
		return _excluded;
	}
}
