// Stand-in for the host framework's scripting: a scheduled run of a script.
package hec.script;

import java.util.Date;

import hec.model.SchedulableJob;

public class ScriptJob extends SchedulableJob
{
	private final String _scriptName;

	public ScriptJob(String scriptName, String user, Date startDate, long period)
	{
		super(user, startDate, period);
		_scriptName = scriptName;
	}

	public String getScriptName()
	{
		return _scriptName;
	}
}
