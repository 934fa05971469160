// Stand-in for the server suite's file dialog: browses the folders and files a FileOpener serves
// (the server's file manager), and fires FILE_SELECTED_PROPERTY / DIRECTORY_SELECTED_PROPERTY
// property changes with itself as source when the user picks one.
package hec.csinterface;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class RmiFileDialog extends JDialog
{
	public static final String FILE_SELECTED_PROPERTY = "FILE_SELECTED_PROPERTY";
	public static final String DIRECTORY_SELECTED_PROPERTY = "DIRECTORY_SELECTED_PROPERTY";

	private FileOpener _opener;
	private String _directory = "";
	private List<String> _mask = new ArrayList<>();
	private boolean _directoriesToo;
	private boolean _canceled = true;
	private Identifier _selected;
	private final JComboBox<Object> _drives = new JComboBox<>();
	private final DefaultListModel<Identifier> _entries = new DefaultListModel<>();
	private final JList<Identifier> _list = new JList<>(_entries);
	private final JTextField _fileName = new JTextField(24);
	private final JPanel _shortcuts = new JPanel(new GridLayout(0, 1));
	private final JButton _ok = new JButton("Open");
	private final JButton _cancel = new JButton("Cancel");

	public RmiFileDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		build();
	}

	public RmiFileDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		build();
	}

	/** directoriesToo: folders as well as files may be chosen. */
	public RmiFileDialog(Dialog owner, boolean modal, boolean directoriesToo)
	{
		this(owner, modal);
		_directoriesToo = directoriesToo;
	}

	public RmiFileDialog(Dialog owner, boolean modal, String directory, Vector<String> filters, FileOpener opener)
	{
		this(owner, modal);
		_directory = directory == null ? "" : directory;
		setFileMask(filters);
		_opener = opener;
	}

	public RmiFileDialog(Frame owner, boolean modal, String directory, Vector<String> filters)
	{
		this(owner, modal);
		_directory = directory == null ? "" : directory;
		setFileMask(filters);
	}

	public RmiFileDialog(Frame owner, boolean modal, String directory, Vector<String> filters, boolean directoriesToo)
	{
		this(owner, modal, directory, filters);
		_directoriesToo = directoriesToo;
	}

	private void build()
	{
		JPanel top = new JPanel(new BorderLayout());
		top.add(_drives, BorderLayout.CENTER);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
		getContentPane().add(_shortcuts, BorderLayout.WEST);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(_fileName);
		bottom.add(_ok);
		bottom.add(_cancel);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// Where folders may be chosen, the folder box also takes a typed folder, new ones too: it is
		// listed and chosen. Enter in the box tells of the typed text twice (changed, then edited);
		// it is taken once.
		_drives.addActionListener(e -> {
			Object d = _drives.getSelectedItem();
			if (d instanceof Identifier && !((Identifier) d).getPath().equals(_directory))
			{
				setStartDir(((Identifier) d).getPath());
				updateLists();
				showDirectory();
			}
			else if (d instanceof String && !((String) d).isBlank() && !"comboBoxEdited".equals(e.getActionCommand()))
			{
				String typed = ((String) d).trim();
				setStartDir(typed.startsWith("/") || typed.startsWith("\\") ? typed : child(_directory, typed));
				updateLists();
				showDirectory();
				Identifier id = new Identifier(_directory);
				id.setIsDirectory(true);
				select(id);
			}
		});
		_list.addMouseListener(new java.awt.event.MouseAdapter()
		{
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e)
			{
				Identifier id = _list.getSelectedValue();
				if (id == null)
				{
					return;
				}
				if (e.getClickCount() == 2 && id.isDirectory())
				{
					setStartDir(id.getPath());
					updateLists();
					showDirectory();
				}
				else
				{
					_fileName.setText(id.getName());
					select(id);
				}
			}
		});
		_ok.addActionListener(e -> {
			Identifier id = _list.getSelectedValue();
			if (id == null && !_fileName.getText().isBlank())
			{
				id = new Identifier(child(_directory, _fileName.getText().trim()));
			}
			if (id == null && _directoriesToo)
			{
				id = new Identifier(_directory);
				id.setIsDirectory(true);
			}
			if (id != null)
			{
				_canceled = false;
				select(id);
				setVisible(false);
			}
		});
		_cancel.addActionListener(e -> {
			_canceled = true;
			setVisible(false);
		});
		setSize(560, 420);
	}

	private void select(Identifier id)
	{
		Identifier old = _selected;
		_selected = id;
		firePropertyChange(id.isDirectory() ? DIRECTORY_SELECTED_PROPERTY : FILE_SELECTED_PROPERTY, old, id);
	}

	/** A folder box that takes typed folders shows the folder entered, which a typed name is under. */
	private void showDirectory()
	{
		if (_drives.isEditable())
		{
			_drives.getEditor().setItem(_directory);
		}
	}

	private static String child(String dir, String name)
	{
		return dir.endsWith("/") || dir.endsWith("\\") ? dir + name : dir + "/" + name;
	}

	public void setFileOpener(FileOpener opener)
	{
		_opener = opener;
	}

	public void setFileMask(List<String> mask)
	{
		_mask = mask == null ? new ArrayList<>() : new ArrayList<>(mask);
	}

	public void setStartDir(String dir)
	{
		_directory = dir == null ? "" : dir;
	}

	public String getDirectory()
	{
		return _directory;
	}

	public void setDefaultFilename(String name)
	{
		_fileName.setText(name);
	}

	/** Only folders are chosen. */
	public void setOpenDirectory()
	{
		_directoriesToo = true;
		_mask = new ArrayList<>();
		_mask.add("");
	}

	public void setMultipleSelectionAllowed(boolean allowed)
	{
		_list.setSelectionMode(allowed ? javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: javax.swing.ListSelectionModel.SINGLE_SELECTION);
	}

	/** All selected entries (after OK), else the one identifier. */
	public Identifier[] getIdentifierList()
	{
		List<Identifier> l = _list.getSelectedValuesList();
		if (l.isEmpty())
		{
			return _selected == null ? new Identifier[0] : new Identifier[] {_selected};
		}
		return l.toArray(new Identifier[0]);
	}

	/** Folders as well as files may be chosen. */
	public void setOpenDirectoryOrFiles()
	{
		_directoriesToo = true;
	}

	public void setOpenTitle()
	{
		setTitle("Open");
	}

	public void setCancelInvisible()
	{
		_cancel.setVisible(false);
	}

	public void setVisibleActionsEnabled(boolean enabled)
	{
		_ok.setVisible(enabled);
		_fileName.setVisible(enabled);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public Identifier getIdentifier()
	{
		return _selected;
	}

	/** Adds a button that goes to a folder. */
	public void addShortcutButton(String name, String path, String iconPath)
	{
		if (path == null)
		{
			return;
		}
		JButton b = new JButton(name);
		b.addActionListener(e -> {
			setStartDir(path);
			updateLists();
			syncDriveListToDirectory();
		});
		_shortcuts.add(b);
	}

	/** Shortcut buttons; subclasses add theirs. */
	protected void fillShortCutPanel()
	{
	}

	/** Fills the drives and the listing of the start folder. */
	public void fillForm()
	{
		_drives.setEditable(_directoriesToo);
		updateDrives();
		updateLists();
		syncDriveListToDirectory();
	}

	public void updateDrives()
	{
		_drives.removeAllItems();
		if (_opener != null)
		{
			for (Object d : _opener.getDriveList())
			{
				_drives.addItem(d);
			}
		}
	}

	public void updateLists()
	{
		_entries.clear();
		if (_opener == null)
		{
			return;
		}
		for (Object o : _opener.getFileList(_directory, ""))
		{
			Identifier id = (Identifier) o;
			if (id.isDirectory() || matches(id.getName()))
			{
				_entries.addElement(id);
			}
		}
	}

	private boolean matches(String name)
	{
		if (_mask.isEmpty() || name == null)
		{
			return true;
		}
		for (String m : _mask)
		{
			if (FileSystems.getDefault().getPathMatcher("glob:" + m.toLowerCase()).matches(Path.of(name.toLowerCase())))
			{
				return true;
			}
		}
		return false;
	}

	/** Selects the drive the current folder is on. */
	public void syncDriveListToDirectory()
	{
		for (int i = 0; i < _drives.getItemCount(); i++)
		{
			Object d = _drives.getItemAt(i);
			if (d instanceof Identifier && _directory.startsWith(((Identifier) d).getPath()))
			{
				_drives.setSelectedIndex(i);
				return;
			}
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_shortcuts.removeAll();
			fillShortCutPanel();
			fillForm();
		}
		super.setVisible(visible);
	}
}
