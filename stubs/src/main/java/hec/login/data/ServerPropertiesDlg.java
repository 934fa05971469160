// Stand-in for the server suite's server properties dialog: each server's properties in a table.
package hec.login.data;

import hec.csinterface.ControllableServer;

import java.awt.Frame;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ServerPropertiesDlg extends JDialog
{
	public ServerPropertiesDlg(Frame parent, String[] names, ControllableServer[] servers)
	{
		super(parent, "Server Properties", true);
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Server", "Property", "Value"}, 0);
		for (int i = 0; i < servers.length && i < names.length; i++)
		{
			Properties p = null;
			try
			{
				p = servers[i] == null ? null : servers[i].getServerProperties();
			}
			catch (Exception e)
			{
				model.addRow(new Object[] {names[i], "error", e.getMessage()});
			}
			if (p == null)
			{
				model.addRow(new Object[] {names[i], "", "not connected"});
				continue;
			}
			for (Map.Entry<Object, Object> e : p.entrySet())
			{
				model.addRow(new Object[] {names[i], e.getKey(), e.getValue()});
			}
		}
		getContentPane().add(new JScrollPane(new JTable(model)));
		pack();
		setLocationRelativeTo(parent);
	}
}
