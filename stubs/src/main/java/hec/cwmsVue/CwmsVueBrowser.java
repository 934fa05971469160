// Stand-in for the host framework's data viewer, as a record browser: the record list window of a
// record file, whose picked records go to the owner. No database can be reached here; the
// records listed are those of the record file given.
package hec.cwmsVue;

import hec.dssgui.ListSelection;
import hec.heclib.util.intArrayContainer;
import hec.security.LoginState;

public class CwmsVueBrowser extends ListSelection
{
	private boolean _preExistingConnection;

	public CwmsVueBrowser(Object parent, String title, int modes, int accepts, boolean closeOnReplace,
		boolean treeSelectionEnabled)
	{
		super(parent, title, modes, accepts, closeOnReplace, treeSelectionEnabled);
	}

	/** The path names to list; subclasses may filter them. */
	public String[] catalogFile(intArrayContainer first, intArrayContainer second, boolean allRecords)
	{
		return catalogFile(allRecords);
	}

	public void setCloseOnReplace(boolean b)
	{
		_closeOnReplace = b;
	}

	/** Whether a login made before is used; the record file needs none. */
	public void setHasPreExistingConnection(boolean b)
	{
		_preExistingConnection = b;
	}

	/** Opens the viewer's data source; the record file needs no login. */
	public LoginState openCwms()
	{
		return LoginState.SUCCESS;
	}
}
