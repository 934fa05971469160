// Stand-in for the host framework's client program frame: a window with modes (one shown at a
// time), a map panel and the current workspace's title.
package hec.client;

import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class HecClientFrame extends JFrame implements hec.model.UserInterface
{
	private final List<ClientMode> _modes = new ArrayList<>();
	private final CardLayout _cards = new CardLayout();
	private final JPanel _modePanel = new JPanel(_cards);
	private final MapPanel _mapPanel = new MapPanel();
	private ClientMode _current;
	private final String _appName;

	public HecClientFrame(String appName)
	{
		super(appName);
		_appName = appName;
		setJMenuBar(new JMenuBar());
		getContentPane().add(_modePanel, BorderLayout.CENTER);
		setSize(900, 650);
	}

	public void addMode(ClientMode mode)
	{
		_modes.add(mode);
		_modePanel.add(mode, mode.getScriptableName());
		if (_current == null)
		{
			selectMode(mode.getScriptableName());
		}
	}

	public ClientMode[] getModes()
	{
		return _modes.toArray(new ClientMode[0]);
	}

	public void removeMode(ClientMode mode)
	{
		_modes.remove(mode);
		_modePanel.remove(mode);
		if (_current == mode)
		{
			_current = _modes.isEmpty() ? null : _modes.get(0);
		}
	}

	public ClientMode getModeByClass(Class<?> type)
	{
		for (ClientMode m : _modes)
		{
			if (type.isInstance(m))
			{
				return m;
			}
		}
		return null;
	}

	public ClientMode getCurrentMode()
	{
		return _current;
	}

	/** Shows the mode of the scriptable name; false when there is none. */
	public boolean selectMode(String scriptableName)
	{
		for (ClientMode m : _modes)
		{
			if (m.getScriptableName().equals(scriptableName))
			{
				_current = m;
				_cards.show(_modePanel, scriptableName);
				return true;
			}
		}
		return false;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public void updateTitle()
	{
		ClientWorkspace w = ClientApp.Workspace();
		setTitle(w == null ? _appName : _appName + " - " + w.getTitleName());
	}

	/** Shows the current workspace. */
	public void updateWorkspace()
	{
		updateTitle();
		_mapPanel.repaint();
	}

	public void resetWorkspace()
	{
		updateWorkspace();
	}

	public void closeWorkspace()
	{
		ClientWorkspace w = ClientApp.Workspace();
		if (w != null)
		{
			w.close();
		}
		ClientApp.setWorkspace(null);
		updateTitle();
	}

	@Override
	public void printMessage(String msg)
	{
		System.out.println(msg);
	}

	@Override
	public void printStatus(String msg)
	{
		System.out.println(msg);
	}

	@Override
	public void printWarningMessage(String msg)
	{
		System.out.println("Warning: " + msg);
	}

	@Override
	public void printErrorMessage(String msg)
	{
		System.err.println(msg);
	}
}
