// Stand-in for the host framework's client mode: one working view of the client program's frame,
// selected by its scriptable name.
package hec.client;

import javax.swing.JPanel;

public class ClientMode extends JPanel
{
	private final HecClientFrame _frame;
	private final String _scriptableName;

	public ClientMode(HecClientFrame frame, String scriptableName)
	{
		_frame = frame;
		_scriptableName = scriptableName;
		setName(scriptableName);
	}

	public HecClientFrame getFrame()
	{
		return _frame;
	}

	public String getScriptableName()
	{
		return _scriptableName;
	}
}
