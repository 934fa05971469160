// Stand-in for the host framework's result of an export: success flag and messages.
package hec.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExportResults implements Serializable
{
	private final boolean _success;
	private final List<String> _messages;

	public ExportResults(boolean success, List<String> messages)
	{
		_success = success;
		_messages = messages == null ? new ArrayList<>() : new ArrayList<>(messages);
	}

	public boolean wasSuccessful()
	{
		return _success;
	}

	public List<String> getMessages()
	{
		return _messages;
	}
}
