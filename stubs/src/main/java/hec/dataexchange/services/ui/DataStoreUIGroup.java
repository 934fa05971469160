// Stand-in for the host framework's data-exchange editor: the fields of a group's source store
// (its file path, or server host and port, or database user), read from and saved to the store.
package hec.dataexchange.services.ui;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.DataStoreoracle;
import rma.swing.RmaJTextField;

public class DataStoreUIGroup
{
	private final JTextField _pathField;
	private final RmaJTextField _hostField = new RmaJTextField();
	private final RmaJTextField _portField = new RmaJTextField();
	private final RmaJTextField _urlField = new RmaJTextField();
	private UserPanel _userPanel;
	private DataStore _dataStore;
	private boolean _extract;

	public DataStoreUIGroup(JTextField pathField, JTextField hostField, JTextField portField)
	{
		_pathField = pathField;
	}

	public JPanel buildHostPanel()
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(new JLabel("Host:"));
		_hostField.setColumns(14);
		p.add(_hostField);
		p.add(new JLabel("Port:"));
		_portField.setColumns(6);
		p.add(_portField);
		return p;
	}

	public JPanel buildUserPanel()
	{
		_userPanel = new UserPanel();
		return _userPanel;
	}

	public JLabel createLabel(DataStore dataStore)
	{
		return new JLabel(isOracle(dataStore) ? "Database:" : dataStore instanceof DataStoreGridFiles ? "Grid file:" : "Record file:");
	}

	/** The field that shows the store's location; the path field for record files. */
	public RmaJTextField getTextField(DataStore dataStore)
	{
		if (isOracle(dataStore))
		{
			return _urlField;
		}
		return _pathField instanceof RmaJTextField ? (RmaJTextField) _pathField : null;
	}

	public void setVisible(RmaJTextField field)
	{
		_urlField.setVisible(field == _urlField);
		if (_pathField != null)
		{
			_pathField.setVisible(field == _pathField);
		}
	}

	public void setDataStore(DataStore dataStore, boolean extract)
	{
		_dataStore = dataStore;
		_extract = extract;
		if (dataStore instanceof DataStoreNetwork)
		{
			DataStoreNetwork n = (DataStoreNetwork) dataStore;
			_hostField.setText(n.getHost());
			_portField.setText(Integer.toString(n.getPort()));
		}
		if (isOracle(dataStore))
		{
			_urlField.setText(dataStore.getUrl());
		}
		else if (_pathField != null)
		{
			_pathField.setText(getStorePath(dataStore));
		}
	}

	private static String getStorePath(DataStore dataStore)
	{
		if (dataStore instanceof DataStoreFile)
		{
			return ((DataStoreFile) dataStore).getDssFilePath();
		}
		if (dataStore instanceof DataStoredssfilemanager)
		{
			return ((DataStoredssfilemanager) dataStore).getDssFilePath();
		}
		if (dataStore instanceof DataStoreGridFiles)
		{
			return dataStore.getUrl() + "/" + ((DataStoreGridFiles) dataStore).getDescription();
		}
		return dataStore == null ? null : dataStore.getUrl();
	}

	public DataStore getDataStore()
	{
		return _dataStore;
	}

	public void setHostText(String host)
	{
		_hostField.setText(host);
	}

	public void setPort(int port)
	{
		_portField.setText(Integer.toString(port));
	}

	/** The address of the database the server's data access uses. */
	public void setDataAccessFactory(String url)
	{
		_urlField.setText(url);
	}

	public boolean isOracle()
	{
		return isOracle(_dataStore);
	}

	private static boolean isOracle(DataStore dataStore)
	{
		return dataStore instanceof DataStoreoracle;
	}

	public String getPath()
	{
		return isOracle() ? _urlField.getText() : _pathField == null ? null : _pathField.getText();
	}

	/** Writes the fields back to the store. */
	public void save()
	{
		if (_dataStore instanceof DataStoreNetwork)
		{
			DataStoreNetwork n = (DataStoreNetwork) _dataStore;
			n.setHost(_hostField.getText());
			try
			{
				n.setPort(Integer.parseInt(_portField.getText().trim()));
			}
			catch (NumberFormatException e)
			{
				// keeps the port
			}
		}
		if (_pathField != null)
		{
			if (_dataStore instanceof DataStoreFile)
			{
				((DataStoreFile) _dataStore).setDssFilePath(_pathField.getText());
			}
			else if (_dataStore instanceof DataStoredssfilemanager)
			{
				((DataStoredssfilemanager) _dataStore).setDssFilePath(_pathField.getText());
			}
		}
	}

	/** The user's entries: host, port, user and password. */
	public Map<String, Object> getData()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("host", _hostField.getText());
		map.put("port", _portField.getText());
		if (_userPanel != null)
		{
			map.put("user", _userPanel._user.getText());
			map.put("password", new String(_userPanel._password.getPassword()));
		}
		return map;
	}
}
