package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.io.Identifier;

import hec2.plugin.ClientServerPlugin;
import client.CaviI18n;
import client.CaviStrings;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTable;

/**
 * Options page that lists the loaded model plug-ins, one row each: the plug-in, its version, the
 * project it has open, whether it runs as client and server, its server's state and its log file.
 * Its buttons restart the servers that are down, open the watershed in the plug-ins that have no
 * project open and show a plug-in's log; a double click shows a plug-in's details.
 */
public class PluginInfoPage extends PropertiesPage
{
	private static final String[] COLUMNS = {"Plugin", "Version", "Project", "Client/Server", "Server Status", "Log File"};

	private final RmaJTable _pluginTable = new RmaJTable(this, COLUMNS);

	public PluginInfoPage(CommandManager cmdMgr)
	{
		super(new BorderLayout());
		setCommandManager(cmdMgr);
		_pluginTable.addMouseListener(new PluginInfoPageMouseListener(this));
		add(new JScrollPane(_pluginTable), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton start = new JButton("Start Plugins");
		start.addActionListener(new StartPluginsListener(this));
		JButton load = new JButton("Load Projects");
		load.addActionListener(new LoadProjectsListener(this));
		JButton viewLog = new JButton("View Log");
		viewLog.addActionListener(new ViewLogListener(this));
		buttons.add(start);
		buttons.add(load);
		buttons.add(viewLog);
		add(buttons, BorderLayout.SOUTH);
	}

	static RmaJTable getPluginTable(PluginInfoPage page)
	{
		return page._pluginTable;
	}

	@Override
	public String getTabName()
	{
		return CaviI18n.getI18n(CaviStrings.CAVI_PLUGIN_INFO_PAGE_NAME).getText();
	}

	/** Lists the plug-ins again; the rows are filled in the background. */
	@Override
	public void fillPanel(Project project)
	{
		setFowardModifiedEvents(false);
		try
		{
			_pluginTable.clearAll();
		}
		finally
		{
			setFowardModifiedEvents(true);
		}
		new PluginInfoLoader(this, "PluginInfoLoader").start();
	}

	@Override
	public boolean savePanel(Project project)
	{
		return true;
	}

	private SimpleRtsPlugin getPlugin(int row)
	{
		Object value = row < 0 || row >= _pluginTable.getNumRows() ? null : _pluginTable.getCell(row, 0);
		return value instanceof SimpleRtsPlugin ? (SimpleRtsPlugin) value : null;
	}

	/** The plug-ins of the selected rows, or of all rows when none is selected. */
	private List<SimpleRtsPlugin> getSelectedPlugins()
	{
		List<SimpleRtsPlugin> plugins = new ArrayList<>();
		int[] rows = _pluginTable.getSelectedRows();
		if (rows.length == 0)
		{
			for (int row = 0; row < _pluginTable.getNumRows(); row++)
			{
				plugins.add(getPlugin(row));
			}
		}
		else
		{
			for (int row : rows)
			{
				plugins.add(getPlugin(row));
			}
		}
		plugins.removeIf(p -> p == null);
		return plugins;
	}

	/** Connects again to the servers that are down and opens the watershed in them. */
	void startPluginsAction()
	{
		runOnPlugins(true);
	}

	/** Opens the watershed in the plug-ins that have no project open. */
	void loadProjectsAction()
	{
		runOnPlugins(false);
	}

	private void runOnPlugins(boolean downServersOnly)
	{
		Project project = Project.getCurrentProject();
		if (project == null || project.isNoProject())
		{
			JOptionPane.showMessageDialog(this, "No watershed is open", "Plugins", JOptionPane.WARNING_MESSAGE);
			return;
		}
		List<SimpleRtsPlugin> plugins = getSelectedPlugins();
		Thread loader = new Thread(() -> {
			for (SimpleRtsPlugin plugin : plugins)
			{
				boolean open;
				if (downServersOnly)
				{
					open = !(plugin instanceof ClientServerPlugin) || ((ClientServerPlugin) plugin).isServerAlive();
				}
				else
				{
					String projectName = plugin.getProjectName();
					open = projectName != null && !projectName.isEmpty();
				}
				if (!open && !plugin.openProject(project))
				{
					System.out.println("PluginInfoPage:" + plugin.getName() + " failed to open " + project.getName());
				}
			}
			java.awt.EventQueue.invokeLater(() -> fillPanel(project));
		}, "PluginInfoPage plugin loader");
		loader.start();
	}

	/** Shows the log file of the selected plug-in. */
	void viewLogFileAction()
	{
		SimpleRtsPlugin plugin = getPlugin(_pluginTable.getSelectedRow());
		if (plugin == null)
		{
			JOptionPane.showMessageDialog(this, "Select a plugin", "View Log", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String logfile = plugin.getLogfile();
		if (logfile == null || !new File(logfile).exists())
		{
			JOptionPane.showMessageDialog(this, "Log file not found", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		Identifier id = new Identifier(logfile);
		id.setFile(FileManagerImpl.getFileManager().getFile(logfile));
		TextEditorDialog dialog = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
		dialog.setTitle(plugin.getName() + " - " + new File(logfile).getName());
		dialog.addWindowListener(new PluginLogWindowListener(this, dialog, plugin));
		dialog.loadFile();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/** Shows the details of the plug-in of the row. */
	void displayPluginInfo(int row)
	{
		if (getPlugin(row) == null)
		{
			return;
		}
		new DisplayPluginInfoDlg(_pluginTable.getRow(row)).setVisible(true);
	}

	/**
	 * A dialog with the values of one row of the page, one per line.
	 */
	class DisplayPluginInfoDlg extends JDialog
	{
		DisplayPluginInfoDlg(Vector<Object> row)
		{
			super(Browser.getBrowserFrame(), "Plugin Info", false);
			StringBuilder text = new StringBuilder();
			for (int col = 0; col < COLUMNS.length && col < row.size(); col++)
			{
				text.append(COLUMNS[col]).append(": ").append(row.get(col)).append('\n');
			}
			SimpleRtsPlugin plugin = (SimpleRtsPlugin) row.get(0);
			if (plugin.getLogfile() != null)
			{
				text.append("Log File Path: ").append(plugin.getLogfile()).append('\n');
			}
			JTextArea area = new JTextArea(text.toString());
			area.setEditable(false);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
			ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
			buttons.addCmdPanelListener(new PluginInfoDlgButtonListener(this));
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(400, 250);
			setLocationRelativeTo(PluginInfoPage.this);
		}
	}
}
