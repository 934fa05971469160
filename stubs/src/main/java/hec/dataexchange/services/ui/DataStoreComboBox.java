// Stand-in for the host framework's data-exchange editor: the choice of a group's source store
// kind: a local record file, a record file on a file server, or a database.
package hec.dataexchange.services.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public class DataStoreComboBox extends JComboBox<String>
{
	public static final String LOCAL = "dssfile";
	public static final String REMOTE = "dssfilemanager";
	public static final String ORACLE = "Oracle";

	private String _type;

	public DataStoreComboBox(boolean extract, boolean networkable)
	{
		addItem(LOCAL);
		if (networkable)
		{
			addItem(REMOTE);
			addItem(ORACLE);
		}
	}

	/** The data type of the group (e.g. "Time Series"). */
	public void setType(String type)
	{
		_type = type;
	}

	public boolean isLocalFile()
	{
		return LOCAL.equals(getSelectedItem());
	}

	public boolean showNetworkInfo()
	{
		return REMOTE.equals(getSelectedItem());
	}

	/** The card of the storage panel for the selected kind. */
	public String getStoragePanel()
	{
		return ORACLE.equals(getSelectedItem()) ? "b" : "a";
	}

	/** The exchange set types the selected kind can hold. */
	public List<String> getTypeList()
	{
		if (ORACLE.equals(getSelectedItem()))
		{
			return Arrays.asList("ts-dataexchange-set");
		}
		return Arrays.asList("ts-dataexchange-set", "grid-dataexchange-set");
	}

	public Map<String, Object> getParamMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("source", getSelectedItem());
		if (_type != null)
		{
			map.put("type", _type);
		}
		return map;
	}

	/** Shows the location fields of the selected kind and fills the empty ones with the defaults. */
	public void setStorageField(JLabel locLabel, JComponent locField, JLabel oraLabel, JComponent oraField,
		JComponent hostField, JComponent portField, JComponent storagePanel, JComponent userPanel, String locName,
		String oracle, String host, Integer port)
	{
		boolean db = ORACLE.equals(getSelectedItem());
		locLabel.setVisible(!db);
		locField.setVisible(!db);
		oraLabel.setVisible(db);
		oraField.setVisible(db);
		userPanel.setVisible(db);
		setIfEmpty(locField, locName);
		setIfEmpty(oraField, oracle);
		setIfEmpty(hostField, host);
		setIfEmpty(portField, port == null ? null : port.toString());
	}

	private static void setIfEmpty(JComponent field, String text)
	{
		if (field instanceof JTextComponent && text != null)
		{
			JTextComponent t = (JTextComponent) field;
			if (t.getText() == null || t.getText().isEmpty())
			{
				t.setText(text);
			}
		}
	}
}
