// Stand-in for the host framework's data-exchange editor: the store rules for writing to a store,
// one card for record files ("a") and one for databases ("b").
package hec.dataexchange.services.ui;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreoracle;

public class StoragePanel extends JPanel
{
	public static final String DSS_RULE = "dss-ts-store-rule";
	public static final String ORACLE_RULE = "oracle-ts-store-rule";

	private static final String[] DSS_RULES = {"Replace All", "Replace Missing Values Only", "Replace with Non Missing"};
	private static final String[] ORACLE_RULES = {"Replace All", "Do Not Replace", "Replace Missing Values Only",
		"Replace With Non Missing", "Delete Insert"};

	private final JComboBox<String> _dssRule = new JComboBox<String>();
	private final JComboBox<String> _oracleRule = new JComboBox<String>();

	public StoragePanel()
	{
		super(new CardLayout());
		JPanel a = new JPanel(new FlowLayout(FlowLayout.LEFT));
		a.add(new JLabel("Store rule:"));
		a.add(_dssRule);
		JPanel b = new JPanel(new FlowLayout(FlowLayout.LEFT));
		b.add(new JLabel("Store rule:"));
		b.add(_oracleRule);
		add(a, "a");
		add(b, "b");
	}

	private static void fill(JComboBox<String> box, String[] items)
	{
		box.removeAllItems();
		for (String s : items)
		{
			box.addItem(s);
		}
	}

	public void fillDSSStorageOptions()
	{
		fill(_dssRule, DSS_RULES);
		((CardLayout) getLayout()).show(this, "a");
	}

	public void fillOracleStorageOptions()
	{
		fill(_oracleRule, ORACLE_RULES);
		((CardLayout) getLayout()).show(this, "b");
	}

	/** The options of the store's kind. */
	public void fillOptions(DataStore dataStore)
	{
		if (dataStore instanceof DataStoreoracle)
		{
			fillOracleStorageOptions();
		}
		else
		{
			fillDSSStorageOptions();
		}
	}

	public void setSelectedRule(DataStore dataStore, String rule)
	{
		(dataStore instanceof DataStoreoracle ? _oracleRule : _dssRule).setSelectedItem(rule);
	}

	public Map<String, String> getStorageMap()
	{
		Map<String, String> map = new HashMap<String, String>();
		if (_dssRule.getSelectedItem() != null)
		{
			map.put(DSS_RULE, (String) _dssRule.getSelectedItem());
		}
		if (_oracleRule.getSelectedItem() != null)
		{
			map.put(ORACLE_RULE, (String) _oracleRule.getSelectedItem());
		}
		return map;
	}

	public void setStorageMap(Map<String, String> map)
	{
		if (map == null)
		{
			return;
		}
		if (map.containsKey(DSS_RULE))
		{
			_dssRule.setSelectedItem(map.get(DSS_RULE));
		}
		if (map.containsKey(ORACLE_RULE))
		{
			if (_oracleRule.getItemCount() == 0)
			{
				fill(_oracleRule, ORACLE_RULES);
			}
			_oracleRule.setSelectedItem(map.get(ORACLE_RULE));
		}
	}
}
