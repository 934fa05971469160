// Stand-in for the host framework's data viewer: the record list window of the record file it is
// given (records can be plotted and tabulated there), within a time window.
package hec.cwmsVue;

import hec.dssgui.ListSelection;
import hec.heclib.util.HecTime;

public class CwmsListSelection extends ListSelection
{
	private HecTime _start;
	private HecTime _end;
	private boolean _preExistingConnection;

	public CwmsListSelection(String title, int modes, boolean treeSelectionEnabled, boolean networked)
	{
		super(title, modes, treeSelectionEnabled, false);
	}

	/** The window of the data shown; null ends when not used. */
	public void setTimeWindow(HecTime start, HecTime end, boolean use)
	{
		_start = use ? start : null;
		_end = use ? end : null;
	}

	/** Whether a login made before is used; the record file needs none. */
	public void setHasPreExistingConnection(boolean b)
	{
		_preExistingConnection = b;
	}
}
