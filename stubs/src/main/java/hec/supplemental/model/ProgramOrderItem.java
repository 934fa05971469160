// Stand-in for the host framework's program order entry of a model program (its name and its
// position in a program order); RSS_MODEL is the reservoir model's entry.
package hec.supplemental.model;

import java.io.Serializable;

public class ProgramOrderItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final ProgramOrderItem RSS_MODEL = new ProgramOrderItem("ResSim");

	private final String _program;
	private int _index;

	public ProgramOrderItem(String program)
	{
		_program = program;
	}

	public String getProgram()
	{
		return _program;
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}
}
