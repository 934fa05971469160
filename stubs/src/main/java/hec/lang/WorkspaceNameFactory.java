// Stand-in for the host framework's workspace name rule: a model name made usable as a file name.
package hec.lang;

public final class WorkspaceNameFactory
{
	private WorkspaceNameFactory()
	{
	}

	public static String getWorkspaceName(String name)
	{
		return name == null ? null : name.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
	}
}
