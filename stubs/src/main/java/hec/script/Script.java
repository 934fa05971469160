// Stand-in for the host framework's scripting: a script (its file, its text and its arguments).
package hec.script;

import java.util.Vector;

public class Script
{
	private final String _path;
	private String _script;
	private Vector<String> _args = new Vector<String>();

	public Script(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	public String getScript()
	{
		return _script;
	}

	public void setScript(String text)
	{
		_script = text;
	}

	public Vector<String> getArgs()
	{
		return _args;
	}

	@SuppressWarnings("unchecked")
	public void setArgs(Vector<?> args)
	{
		_args = args == null ? new Vector<String>() : (Vector<String>) args;
	}
}
