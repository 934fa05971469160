// Stand-in for the host framework's scripting: the task of a script job run by a server.
package hec.script;

import hec.model.JobTask;

public class ServerScriptJobTask extends JobTask
{
	public ServerScriptJobTask(String name, ScriptJob job)
	{
		super(name, job);
	}
}
