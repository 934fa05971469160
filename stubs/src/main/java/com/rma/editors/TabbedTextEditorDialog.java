// Stand-in for the host framework's text file viewer with one tab per file.
package com.rma.editors;

import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import rma.swing.RmaJDialog;

/**
 * Shows text files in tabs; addFile opens another (or selects the tab already showing it).
 * tabChanged is called whenever the selected tab changes.
 */
public class TabbedTextEditorDialog extends RmaJDialog
{
	private final JTabbedPane _tabs = new JTabbedPane();
	private final Object _owner;

	public TabbedTextEditorDialog(Frame parent, boolean modal, Identifier id, boolean showButtonBar)
	{
		this(parent, modal, id, showButtonBar, null);
	}

	/**
	 * @param owner the object whose files are shown
	 */
	public TabbedTextEditorDialog(Frame parent, boolean modal, Identifier id, boolean showButtonBar, Object owner)
	{
		super(parent, modal);
		_owner = owner;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_tabs, BorderLayout.CENTER);
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem reload = new JMenuItem("Reload");
		reload.addActionListener(e -> reloadSelected());
		JMenuItem close = new JMenuItem("Close");
		close.addActionListener(e -> setVisible(false));
		file.add(reload);
		file.addSeparator();
		file.add(close);
		bar.add(file);
		setJMenuBar(bar);
		if (id != null)
		{
			addFile(id, true);
		}
		_tabs.addChangeListener(e -> tabChanged());
		setSize(600, 500);
	}

	public Object getOwnerObject()
	{
		return _owner;
	}

	/** Shows the file in a tab; select makes it the selected tab. */
	public void addFile(Identifier id, boolean select)
	{
		if (id == null)
		{
			return;
		}
		String title = id.getPath() != null ? new File(id.getPath()).getName() : String.valueOf(id.getName());
		for (int i = 0; i < _tabs.getTabCount(); i++)
		{
			if (id.equals(((FileTab) _tabs.getComponentAt(i))._id))
			{
				((FileTab) _tabs.getComponentAt(i)).load();
				_tabs.setSelectedIndex(i);
				return;
			}
		}
		FileTab tab = new FileTab(id);
		_tabs.addTab(title, tab);
		_tabs.setToolTipTextAt(_tabs.getTabCount() - 1, id.getPath());
		if (select || _tabs.getTabCount() == 1)
		{
			_tabs.setSelectedComponent(tab);
		}
	}

	private void reloadSelected()
	{
		if (_tabs.getSelectedComponent() instanceof FileTab)
		{
			((FileTab) _tabs.getSelectedComponent()).load();
		}
	}

	/** Called when the selected tab changes. */
	protected void tabChanged()
	{
		setTitle(_tabs.getSelectedIndex() >= 0 ? _tabs.getTitleAt(_tabs.getSelectedIndex()) : "");
	}

	private static final class FileTab extends JScrollPane
	{
		private final Identifier _id;
		private final JTextArea _text = new JTextArea();

		FileTab(Identifier id)
		{
			_id = id;
			_text.setEditable(false);
			_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			setViewportView(_text);
			load();
		}

		void load()
		{
			_text.setText(TextEditorDialog.readText(_id));
			_text.setCaretPosition(0);
		}
	}
}
