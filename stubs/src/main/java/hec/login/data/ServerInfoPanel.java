// Stand-in for the server suite's server choice panel: local work or a login server, with the URLs
// of the database, record-file manager and file manager.
package hec.login.data;

import hec.serversuite.LocalServerSuite;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ClientServerInfo;
import hec.serversuite.data.LocalServerInfo;
import hec.serversuite.data.ServerInfo;

import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ServerInfoPanel extends JPanel
{
	private final JLabel _serverLabel = new JLabel("Server:");
	private final JComboBox<ServerInfo> _servers = new JComboBox<>();
	private final JPanel _urlPanel = new JPanel(new GridLayout(3, 2, 4, 4));
	private final JTextField _dbiUrl = new JTextField(24);
	private final JTextField _dssManagerUrl = new JTextField(24);
	private final JTextField _fileManagerUrl = new JTextField(24);
	private ServerInfo _initial;

	public ServerInfoPanel()
	{
		super(new java.awt.BorderLayout(4, 4));
		JPanel top = new JPanel();
		top.add(_serverLabel);
		top.add(_servers);
		add(top, java.awt.BorderLayout.NORTH);
		_urlPanel.add(new JLabel("Database URL:"));
		_urlPanel.add(_dbiUrl);
		_urlPanel.add(new JLabel("Record file manager URL:"));
		_urlPanel.add(_dssManagerUrl);
		_urlPanel.add(new JLabel("File manager URL:"));
		_urlPanel.add(_fileManagerUrl);
		add(_urlPanel, java.awt.BorderLayout.CENTER);
		fillForm(null);
	}

	/** Fills the server list (local work and the preferred servers) and the URLs. */
	public void fillForm(Object unused)
	{
		DefaultComboBoxModel<ServerInfo> m = new DefaultComboBoxModel<>();
		m.addElement(new LocalServerInfo("Local"));
		for (ServerInfo s : ServerSuiteUtil.getPreferredServerInfoList())
		{
			m.addElement(s);
		}
		_servers.setModel(m);
		ServerInfo s = m.getElementAt(m.getSize() - 1);
		String host = s.getHost() == null ? "localhost" : s.getHost();
		int port = s.getPort() == null ? LocalServerSuite.defaultPort() : s.getPort();
		_dbiUrl.setText(new hec.db.DbConnection("db-dbi").getDatabaseUrl());
		_dssManagerUrl.setText(LocalServerSuite.url(host, port, LocalServerSuite.DSS_MANAGER));
		_fileManagerUrl.setText(LocalServerSuite.url(host, port, LocalServerSuite.FILE_MANAGER));
		if (_initial != null)
		{
			setSelectedServer(_initial);
		}
	}

	public void setSelectedServer(ServerInfo server)
	{
		_initial = server;
		if (server == null)
		{
			return;
		}
		for (int i = 0; i < _servers.getItemCount(); i++)
		{
			ServerInfo s = _servers.getItemAt(i);
			if ((server instanceof LocalServerInfo && s instanceof LocalServerInfo)
					|| (!(server instanceof LocalServerInfo) && server.toSerializeString().equals(s.toSerializeString())))
			{
				_servers.setSelectedIndex(i);
				return;
			}
		}
		_servers.addItem(server);
		_servers.setSelectedItem(server);
	}

	public ServerInfo getSelectedServer()
	{
		return (ServerInfo) _servers.getSelectedItem();
	}

	public String getSelectedServerName()
	{
		ServerInfo s = getSelectedServer();
		return s == null ? null : s.getDisplayName();
	}

	/** Whether the selection differs from the server it was given. */
	public boolean isModified()
	{
		ServerInfo s = getSelectedServer();
		if (_initial == null || s == null)
		{
			return s != _initial;
		}
		return !(s.getClass() == _initial.getClass() && s.toSerializeString().equals(_initial.toSerializeString()));
	}

	public String getDbiUrl()
	{
		return _dbiUrl.getText().trim();
	}

	public String getDssManagerUrl()
	{
		return _dssManagerUrl.getText().trim();
	}

	public String getFileManagerUrl()
	{
		return _fileManagerUrl.getText().trim();
	}

	public void setServerLabelVisible(boolean visible)
	{
		_serverLabel.setVisible(visible);
	}

	public void setServerUrlPanelVisible(boolean visible)
	{
		_urlPanel.setVisible(visible);
	}

	/** A server for a login URL typed by the user. */
	public static ServerInfo forUrl(String url)
	{
		return url == null || url.isEmpty() ? new LocalServerInfo("Local") : new ClientServerInfo(url);
	}
}
