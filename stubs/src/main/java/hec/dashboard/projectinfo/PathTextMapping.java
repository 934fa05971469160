// Stand-in for the dashboard's project information: maps the tokens of record path names and
// file paths through the mappers the application provides.
package hec.dashboard.projectinfo;

import hec.dashboard.iface.TextMapping;

public class PathTextMapping
{
	/** Replaces the tokens of a record path name. */
	public interface DssPathTokenMapper extends TextMapping
	{
	}

	/** Replaces the tokens of a file path. */
	public interface FilePathTokenMapper extends TextMapping
	{
	}
}
