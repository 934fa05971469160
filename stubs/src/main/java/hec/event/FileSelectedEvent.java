// Stand-in for the host framework's event sent when a file is picked in a chooser field.
package hec.event;

import java.util.EventObject;

public class FileSelectedEvent extends EventObject
{
	private final String _path;

	public FileSelectedEvent(Object source, String path)
	{
		super(source);
		_path = path;
	}

	/** The path that was picked. */
	public String getPath()
	{
		return _path;
	}
}
