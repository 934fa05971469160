// Stand-in for the host framework's reference to a model alternative (index, class, program).
package hec.lang;

import java.io.Serializable;

public class ModelReference implements Serializable
{
	private final int _index;
	private final String _className;
	private final String _program;

	public ModelReference(int index, String className, String program)
	{
		_index = index;
		_className = className;
		_program = program;
	}

	public int getIndex()
	{
		return _index;
	}

	public String getClassName()
	{
		return _className;
	}

	public String getProgram()
	{
		return _program;
	}

	@Override
	public String toString()
	{
		return _program + ":" + _className + "#" + _index;
	}
}
