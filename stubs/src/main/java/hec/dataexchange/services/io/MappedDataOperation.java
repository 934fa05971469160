// Stand-in for the host framework's data-exchange engine: what became of one mapping in a run
// (source and destination record, whether it worked, and the message).
package hec.dataexchange.services.io;

public class MappedDataOperation
{
	private final String _source;
	private final String _destination;
	private final boolean _success;
	private final String _message;

	public MappedDataOperation(String source, String destination, boolean success, String message)
	{
		_source = source;
		_destination = destination;
		_success = success;
		_message = message;
	}

	public String getSource()
	{
		return _source;
	}

	public String getDestination()
	{
		return _destination;
	}

	public boolean isSuccess()
	{
		return _success;
	}

	public String getMessage()
	{
		return _message;
	}

	@Override
	public String toString()
	{
		return (_success ? "OK     " : "FAILED ") + _source + " -> " + _destination + (_message == null ? "" : "  " + _message);
	}
}
