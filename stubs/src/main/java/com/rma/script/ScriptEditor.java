// Stand-in for the host framework's script editor window: a tree of script files, and a panel
// that edits, saves and runs the selected script (through the Jython script engine). The XML
// resource given to it may list lines that start a new script: <ScriptEditor><Import>text</Import>...
package com.rma.script;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Document;
import org.jdom.Element;

import com.rma.util.XMLUtilities;

import hec.script.ScriptEngine;

public class ScriptEditor extends JDialog
{
	/** The edit panel of one script: its text and a row of action buttons. */
	public class ScriptJPanel extends JPanel
	{
		private final JythonScript _script;
		private final JTextArea _text = new JTextArea();
		private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		private boolean _modified;

		public ScriptJPanel(JythonScript script)
		{
			super(new BorderLayout());
			_script = script;
			_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			_text.setText(script.getScript() == null ? "" : script.getScript());
			_text.setCaretPosition(0);
			_text.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					_modified = true;
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					_modified = true;
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
				}
			});
			add(new JScrollPane(_text), BorderLayout.CENTER);
			add(_buttons, BorderLayout.SOUTH);
		}

		public void addActionButton(Action action)
		{
			_buttons.add(new JButton(action));
			_buttons.revalidate();
		}

		public JythonScript getScript()
		{
			_script.setScript(_text.getText());
			return _script;
		}

		public boolean isModified()
		{
			return _modified;
		}

		void setModified(boolean modified)
		{
			_modified = modified;
		}
	}

	private final String _xmlFile;
	private final ScriptTreePanel _tree;
	private final JPanel _editArea = new JPanel(new BorderLayout());
	private ScriptJPanel _scriptPanel;

	public ScriptEditor(Dialog owner, String xmlFile)
	{
		super(owner, "Script Editor");
		_xmlFile = xmlFile;
		_tree = createScriptTree();
		build();
	}

	public ScriptEditor(Frame owner, String xmlFile)
	{
		super(owner, "Script Editor");
		_xmlFile = xmlFile;
		_tree = createScriptTree();
		build();
	}

	private void build()
	{
		_tree.addScriptSelectionListener(this::openScript);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _tree, _editArea);
		split.setDividerLocation(200);
		getContentPane().add(split, BorderLayout.CENTER);
		JMenu file = new JMenu("File");
		file.add(action("New", this::newScriptAction));
		file.add(action("Save", this::saveScriptAction));
		file.add(action("Run", this::runScriptAction));
		file.addSeparator();
		file.add(action("Close", this::dispose));
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		setJMenuBar(bar);
		setSize(800, 550);
	}

	private static Action action(String name, Runnable r)
	{
		return new AbstractAction(name)
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				r.run();
			}
		};
	}

	/** The tree of script files; subclasses may supply their own. */
	protected ScriptTreePanel createScriptTree()
	{
		return new ScriptTreePanel();
	}

	public ScriptTreePanel getScriptTreePanel()
	{
		return _tree;
	}

	/** The edit panel of a script; subclasses add their buttons to it. */
	protected ScriptJPanel createScriptPanel(JythonScript script)
	{
		return new ScriptJPanel(script);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_tree.refresh();
		}
		super.setVisible(visible);
	}

	private void openScript(String path)
	{
		if (_scriptPanel != null && path.equals(_scriptPanel._script.getPath()))
		{
			return;
		}
		JythonScript script = new JythonScript(path);
		try
		{
			script.setScript(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			script.setScript("");
		}
		_scriptPanel = createScriptPanel(script);
		_editArea.removeAll();
		_editArea.add(_scriptPanel, BorderLayout.CENTER);
		_editArea.revalidate();
		_editArea.repaint();
		setTitle("Script Editor - " + new File(path).getName());
	}

	/** Opens the script file in the editor. */
	public void setSelectedScript(String path)
	{
		if (path == null)
		{
			return;
		}
		_tree.refresh();
		_tree.selectScript(path);
		openScript(path);
	}

	/** The path of the script being edited, or null. */
	public String getSelectedScriptFile()
	{
		return _scriptPanel == null ? null : _scriptPanel._script.getPath();
	}

	public boolean isModified()
	{
		return _scriptPanel != null && _scriptPanel.isModified();
	}

	/** The lines that start a new script, from the editor's XML resource. */
	private String newScriptText()
	{
		StringBuilder sb = new StringBuilder();
		java.io.InputStream in = _xmlFile == null ? null : ScriptEditor.class.getClassLoader().getResourceAsStream(_xmlFile);
		if (in != null)
		{
			Document doc = XMLUtilities.loadDocument(new InputStreamReader(in, StandardCharsets.UTF_8));
			if (doc != null)
			{
				for (Object o : doc.getRootElement().getChildren("Import"))
				{
					sb.append(((Element) o).getTextTrim()).append('\n');
				}
			}
		}
		return sb.toString();
	}

	/** Asks for a name and creates the script in the selected folder. */
	protected void newScriptAction()
	{
		File folder = _tree.getFolder();
		if (folder == null)
		{
			JOptionPane.showMessageDialog(this, "Open a watershed to create scripts.");
			return;
		}
		String name = JOptionPane.showInputDialog(this, "Script name");
		if (name == null || name.trim().isEmpty())
		{
			return;
		}
		String fileName = name.trim().endsWith(ScriptLocations.SCRIPT_EXTENSION) ? name.trim() : name.trim() + ScriptLocations.SCRIPT_EXTENSION;
		File f = new File(folder, fileName);
		try
		{
			folder.mkdirs();
			if (!f.exists())
			{
				Files.write(f.toPath(), newScriptText().getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot create " + f + ": " + e.getMessage());
			return;
		}
		setSelectedScript(f.getPath());
	}

	/** Writes the edited script to its file. */
	protected void saveScriptAction()
	{
		if (_scriptPanel == null)
		{
			return;
		}
		JythonScript script = _scriptPanel.getScript();
		try
		{
			Files.write(new File(script.getPath()).toPath(), script.getScript().getBytes(StandardCharsets.UTF_8));
			_scriptPanel.setModified(false);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + script.getPath() + ": " + e.getMessage());
		}
	}

	/** Runs the edited script's current text. */
	protected void runScriptAction()
	{
		if (_scriptPanel == null)
		{
			return;
		}
		JythonScript script = _scriptPanel.getScript();
		int rv = ScriptEngine.engine().execute(script, script.toString(), script.toString());
		if (rv != 0)
		{
			JOptionPane.showMessageDialog(this, "Script " + script + " failed:\n" + ScriptEngine.engine().getLastError(), "Script Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
