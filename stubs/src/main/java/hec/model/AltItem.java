// Stand-in for the host framework's model types: an alternative of a model program, by index.
package hec.model;

import java.io.Serializable;

public class AltItem implements Serializable
{
	private final String _program;
	private final String _altName;
	private final int _programIndex;
	private final int _altIndex;

	public AltItem(String program, String altName, int programIndex, int altIndex)
	{
		_program = program;
		_altName = altName;
		_programIndex = programIndex;
		_altIndex = altIndex;
	}

	public String getProgram()
	{
		return _program;
	}

	public String getAltName()
	{
		return _altName;
	}

	public int getAltIndex()
	{
		return _altIndex;
	}
}
