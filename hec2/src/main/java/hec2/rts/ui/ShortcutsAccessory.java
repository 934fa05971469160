package hec2.rts.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;

/**
 * File chooser accessory holding a list of shortcuts (an alias for a folder or file). Selecting
 * a shortcut moves the chooser there; Add stores the chooser's selection under an alias, Delete
 * removes the selected shortcut and Set moves the chooser to the alias or path typed in the
 * location field. The shortcuts are kept in the user preferences under the accessory's name.
 */
public class ShortcutsAccessory extends JPanel
{
	private final JFileChooser _fileChooser;
	private final String _name;
	private final List<Shortcut> _shortcuts = new ArrayList<Shortcut>();
	private final DefaultListModel _listModel = new DefaultListModel();
	private final JList _shortcutList = new JList(_listModel);
	private final JTextField _locationField = new JTextField(12);
	private final JButton _deleteButton = new JButton("Delete");
	private final int _dismissDelay;
	private final int _initialDelay;
	private boolean _updating;
	private boolean _refreshNeeded;

	public ShortcutsAccessory(JFileChooser fileChooser, String name)
	{
		super(new BorderLayout());
		_fileChooser = fileChooser;
		_name = name;
		_dismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
		_initialDelay = ToolTipManager.sharedInstance().getInitialDelay();
		setBorder(new TitledBorder("Shortcuts"));

		_shortcutList.setCellRenderer(new ShortcutCellRenderer());
		_shortcutList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_shortcutList.addListSelectionListener(new ShortcutSelectionListener(this));
		add(new JScrollPane(_shortcutList), BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		south.add(_locationField, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		ShortcutButtonListener buttonListener = new ShortcutButtonListener(this);
		for (JButton b : new JButton[] {new JButton("Add"), _deleteButton, new JButton("Set")})
		{
			b.setActionCommand(b.getText());
			b.addActionListener(buttonListener);
			buttons.add(b);
		}
		_deleteButton.setEnabled(false);
		south.add(buttons, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);

		addAncestorListener(new AncestorTooltipListener(this));
		_fileChooser.addPropertyChangeListener(new DirectoryChangeListener(this));
		loadShortcuts();
	}

	/** The shortcut of the alias (ignoring case), or null. */
	public Shortcut getShortCut(String alias)
	{
		for (Shortcut s : _shortcuts)
		{
			if (s.getAlias().equalsIgnoreCase(alias))
			{
				return s;
			}
		}
		return null;
	}

	/** Selects the shortcut of the chooser's current directory, if there is one. */
	public void selectShortCut()
	{
		File dir = _fileChooser.getCurrentDirectory();
		if (dir == null || _updating)
		{
			return;
		}
		_updating = true;
		try
		{
			_shortcutList.clearSelection();
			for (int i = 0; i < _shortcuts.size(); i++)
			{
				if (new File(_shortcuts.get(i).getPath()).equals(dir))
				{
					_shortcutList.setSelectedIndex(i);
					_locationField.setText(_shortcuts.get(i).getAlias());
					_deleteButton.setEnabled(true);
					break;
				}
			}
		}
		finally
		{
			_updating = false;
		}
	}

	private Preferences preferences()
	{
		return Preferences.userNodeForPackage(ShortcutsAccessory.class).node("shortcuts").node(_name);
	}

	private void loadShortcuts()
	{
		Preferences prefs = preferences();
		int count = prefs.getInt("count", 0);
		for (int i = 0; i < count; i++)
		{
			String alias = prefs.get("alias" + i, null);
			String path = prefs.get("path" + i, null);
			if (alias != null && path != null)
			{
				_shortcuts.add(new Shortcut(alias, path, prefs.get("color" + i, "black"), prefs.getBoolean("dir" + i, true)));
			}
		}
		refreshList();
	}

	private void saveShortcuts()
	{
		Preferences prefs = preferences();
		prefs.putInt("count", _shortcuts.size());
		for (int i = 0; i < _shortcuts.size(); i++)
		{
			Shortcut s = _shortcuts.get(i);
			prefs.put("alias" + i, s.getAlias());
			prefs.put("path" + i, s.getPath());
			prefs.put("color" + i, s.getColorString());
			prefs.putBoolean("dir" + i, s.isDirectory());
		}
	}

	private void refreshList()
	{
		_listModel.clear();
		for (Shortcut s : _shortcuts)
		{
			_listModel.addElement(s);
		}
	}

	static boolean isUpdating(ShortcutsAccessory a)
	{
		return a._updating;
	}

	static void setUpdating(ShortcutsAccessory a, boolean updating)
	{
		a._updating = updating;
	}

	static JList getShortcutList(ShortcutsAccessory a)
	{
		return a._shortcutList;
	}

	static JButton getDeleteButton(ShortcutsAccessory a)
	{
		return a._deleteButton;
	}

	static List<Shortcut> getShortcuts(ShortcutsAccessory a)
	{
		return a._shortcuts;
	}

	static JTextField getLocationField(ShortcutsAccessory a)
	{
		return a._locationField;
	}

	static JFileChooser getFileChooser(ShortcutsAccessory a)
	{
		return a._fileChooser;
	}

	/** Whether the chooser picks files (and not only folders). */
	static boolean allowsFiles(ShortcutsAccessory a)
	{
		return a._fileChooser.getFileSelectionMode() != JFileChooser.DIRECTORIES_ONLY;
	}

	static void addShortcut(ShortcutsAccessory a, Shortcut shortcut)
	{
		a._shortcuts.add(shortcut);
	}

	/** Moves the chooser to the shortcut or path typed in the location field. */
	static void applyChooserSelection(ShortcutsAccessory a)
	{
		String text = a._locationField.getText().trim();
		int hash = text.indexOf('#');
		Shortcut s = a.getShortCut(hash > 0 ? text.substring(hash + 1) : text);
		File file = new File(s != null ? s.getPath() : text);
		if (file.isFile())
		{
			a._fileChooser.setSelectedFile(file);
		}
		else if (file.isDirectory())
		{
			a._fileChooser.setCurrentDirectory(file);
		}
	}

	/** Marks the shortcut list as edited: it is shown and stored again. */
	static void setEditing(ShortcutsAccessory a, boolean editing)
	{
		if (editing)
		{
			a._refreshNeeded = true;
			refreshLayout(a);
		}
	}

	static int getDismissDelay(ShortcutsAccessory a)
	{
		return a._dismissDelay;
	}

	static int getInitialDelay(ShortcutsAccessory a)
	{
		return a._initialDelay;
	}

	static boolean isRefreshNeeded(ShortcutsAccessory a)
	{
		return a._refreshNeeded;
	}

	/** Shows the shortcut list again and stores it. */
	static void refreshLayout(ShortcutsAccessory a)
	{
		a.refreshList();
		a.saveShortcuts();
		a._refreshNeeded = false;
		a.revalidate();
		a.repaint();
	}

	/** The chooser moved: the location field shows no shortcut until one is selected again. */
	static void onDirectoryChanged(ShortcutsAccessory a)
	{
		if (!a._updating)
		{
			a._locationField.setText("");
		}
	}
}
