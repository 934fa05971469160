// Stand-in for the host framework's Jython script: a script file and its text, run by the script engine.
package com.rma.script;

import hec.script.Script;

public class JythonScript extends Script
{
	public JythonScript(String path)
	{
		super(path);
	}

	@Override
	public String toString()
	{
		return getPath() == null ? "" : new java.io.File(getPath()).getName();
	}
}
