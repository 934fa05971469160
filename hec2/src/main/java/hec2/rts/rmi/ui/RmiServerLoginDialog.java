package hec2.rts.rmi.ui;

import hec.serversuite.data.ServerEntry;
import hec.serversuite.data.ServerInfo;

import hec2.rts.rmi.action.RmiServerLoginAction;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.rts.rmi.serverinfo.FileServerInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Login to a server reached through RMI: pick the server, enter user name and password and press
 * Login, which runs the login action handed in with the entries. The setup button adds a server
 * by its URL. The content pane may be embedded in another panel.
 */
public class RmiServerLoginDialog extends JDialog
{
	private final DefaultComboBoxModel<ServerEntry> _serverModel = new DefaultComboBoxModel<>();
	private final JComboBox<ServerEntry> _serverCombo = new JComboBox<>(_serverModel);
	private final JTextField _userField = new JTextField(16);
	private final JPasswordField _passwordField = new JPasswordField(16);
	private final JTextArea _statusArea = new JTextArea(4, 30);
	private final JButton _loginButton = new JButton("Login");
	private final JButton _setupButton = new JButton("Server Setup...");
	private final JButton _cancelButton = new JButton("Cancel");
	private RmiServerLoginAction _loginAction;
	private String _appName;
	private String _serverName = "FileManager";
	private boolean _canceled = true;
	private boolean _visibleActionsEnabled = true;

	public RmiServerLoginDialog()
	{
		setModal(true);
		setTitle("Server Login");
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.anchor = GridBagConstraints.WEST;
		addRow(form, gbc, 0, "Server:", _serverCombo);
		addRow(form, gbc, 1, "User:", _userField);
		addRow(form, gbc, 2, "Password:", _passwordField);
		_statusArea.setEditable(false);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_setupButton);
		buttons.add(_loginButton);
		buttons.add(_cancelButton);
		_loginButton.addActionListener(this::login);
		_setupButton.addActionListener(e -> setupServer());
		_cancelButton.addActionListener(e -> {
			_canceled = true;
			setVisible(false);
		});

		JPanel content = new JPanel(new BorderLayout());
		content.add(form, BorderLayout.NORTH);
		content.add(new JScrollPane(_statusArea), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(_loginButton);
		pack();
		setLocationRelativeTo(null);
	}

	private static void addRow(JPanel form, GridBagConstraints gbc, int row, String label, java.awt.Component field)
	{
		gbc.gridy = row;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		form.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		form.add(field, gbc);
	}

	private void login(ActionEvent e)
	{
		if (_loginAction == null)
		{
			return;
		}
		ServerInfo server = getSelectedServer();
		if (!(server instanceof RmiServerInfo))
		{
			addStatus("Select a server.");
			return;
		}
		_loginAction.setAppName(_appName);
		_loginAction.setUser(_userField.getText());
		_loginAction.setPassword(new String(_passwordField.getPassword()));
		_loginAction.setServerInfo((RmiServerInfo) server);
		_loginAction.actionPerformed(e);
		if (!_loginAction.isSuccessful())
		{
			addStatus("Login to " + ((RmiServerInfo) server).getDisplayName() + " failed.");
			return;
		}
		addStatus("Logged in to " + ((RmiServerInfo) server).getDisplayName());
		_canceled = false;
		if (_visibleActionsEnabled)
		{
			setVisible(false);
		}
	}

	/** Asks for a server URL and adds and selects it. */
	private void setupServer()
	{
		String url = JOptionPane.showInputDialog(getContentPane(), "Server URL (//host:port/" + _serverName + "):",
				"//localhost:1099/" + _serverName);
		if (url == null || url.trim().isEmpty())
		{
			return;
		}
		FileServerInfo server = new FileServerInfo(url.trim());
		_serverModel.addElement(server);
		_serverModel.setSelectedItem(server);
	}

	public void setLoginAction(RmiServerLoginAction action)
	{
		_loginAction = action;
	}

	/** Lists the servers to choose from. */
	public void fillForm(List<? extends ServerEntry> servers)
	{
		_serverModel.removeAllElements();
		if (servers != null)
		{
			for (ServerEntry server : servers)
			{
				_serverModel.addElement(server);
			}
		}
	}

	/** All servers in the list, such as those added by the setup button. */
	@SuppressWarnings("rawtypes")
	public List getServers()
	{
		List<ServerEntry> servers = new ArrayList<>();
		for (int i = 0; i < _serverModel.getSize(); i++)
		{
			servers.add(_serverModel.getElementAt(i));
		}
		return servers;
	}

	/** Selects the server, adding it to the list when no equal one is there. */
	public void setSelectedServer(ServerEntry server)
	{
		if (server != null && _serverModel.getIndexOf(server) < 0)
		{
			_serverModel.addElement(server);
		}
		_serverModel.setSelectedItem(server);
	}

	/** The selected server, or null when none is selected. */
	public ServerInfo getSelectedServer()
	{
		Object selected = _serverModel.getSelectedItem();
		return selected instanceof ServerInfo ? (ServerInfo) selected : null;
	}

	public void setUsername(String user)
	{
		_userField.setText(user);
	}

	public void setPassword(String password)
	{
		_passwordField.setText(password);
	}

	public void setAppName(String appName)
	{
		_appName = appName;
	}

	/** The type of server, the name new server URLs end with. */
	public void setServerName(String serverName)
	{
		_serverName = serverName;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public void setCancelButtonVisible(boolean visible)
	{
		_cancelButton.setVisible(visible);
	}

	/** When off, a successful login leaves the dialog (or the panel holding its content) shown. */
	public void setVisibleActionsEnabled(boolean enabled)
	{
		_visibleActionsEnabled = enabled;
	}

	public void setServerSetupEnabled(boolean enabled)
	{
		_setupButton.setEnabled(enabled);
	}

	public void setLoginButtonText(String text)
	{
		_loginButton.setText(text);
	}

	public void setLoginSetupButtonText(String text)
	{
		_setupButton.setText(text);
	}

	public void addStatus(String text)
	{
		_statusArea.append(text + "\n");
	}

	public void clearStatus()
	{
		_statusArea.setText("");
	}
}
