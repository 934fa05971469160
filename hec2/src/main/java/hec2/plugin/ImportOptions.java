package hec2.plugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Options of a watershed import sent to a plug-in's server: the workspace file to import, whether
 * its projects are copied, and the projects to leave out.
 */
public class ImportOptions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _workspaceFile;
	private boolean _copyProjects;
	private final List<String> _excludedProjects = new ArrayList<>();

	public String getWorkspaceFile() {
		return _workspaceFile;
	}

	public void setWorkspaceFile(String file) {
		_workspaceFile = file;
	}

	public boolean shouldCopyProjects() {
		return _copyProjects;
	}

	public void setCopyProjects(boolean copy) {
		_copyProjects = copy;
	}

	public List<String> getExcludedProjects() {
		return _excludedProjects;
	}
}
