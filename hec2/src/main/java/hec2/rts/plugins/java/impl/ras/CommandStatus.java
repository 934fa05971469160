/*
 * Status codes written into response documents. Each constant carries the protocol text and an id,
 * from 0 for Ok to 6 for UnknownCommand.
 */
package hec2.rts.plugins.java.impl.ras;

public enum CommandStatus
{
	Ok("OK", 0), Failed("Error_CommandFailed", 1), NotImplemented("Error_CommandNotImplemented", 2),
	UndefinedCommand("Error_UndefinedCommand", 3), UndefinedProgram("Error_UndefinedProgram", 4),
	UnableToProcess("Error_UnableToProcessDocument", 5), UnknownCommand("Error_UnknownCommand", 6);

	private String _text;
	private int _id;

	CommandStatus(String text, int id)
	{
		_text = text;
		_id = id;
	}

	/**
	 * Failed prints as Error_CommandFailed, not as its constant name.
	 */
	@Override
	public String toString()
	{
		return _text;
	}

	public int getId() {
		return _id;
	}
}
