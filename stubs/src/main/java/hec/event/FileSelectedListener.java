// Stand-in for the host framework's listener told when a file is picked in a chooser field.
package hec.event;

import java.util.EventListener;

public interface FileSelectedListener extends EventListener
{
	void fileSelected(FileSelectedEvent event);
}
