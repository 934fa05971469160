// Stand-in for the host framework's scripts window: lists the script files and runs the one
// that is double-clicked (through the Jython script engine).
package com.rma.script;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import hec.script.ScriptEngine;

public class ScriptsWindow extends JFrame
{
	private final ScriptTreePanel _tree;

	public ScriptsWindow()
	{
		super("Scripts");
		_tree = createScriptTree();
		_tree.getTree().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				String script = _tree.getSelectedScriptFile();
				if (e.getClickCount() == 2 && script != null)
				{
					runScript(script);
				}
			}
		});
		getContentPane().add(_tree, BorderLayout.CENTER);
		setSize(300, 400);
	}

	/** The tree of script files; subclasses may supply their own. */
	protected ScriptTreePanel createScriptTree()
	{
		return new ScriptTreePanel();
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

	private void runScript(String script)
	{
		int rv = ScriptEngine.engine().execute(script, System.getProperty("user.name"), script);
		if (rv != 0)
		{
			JOptionPane.showMessageDialog(this, "Script " + script + " failed; see the console output.");
		}
	}
}
