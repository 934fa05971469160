// Stand-in for the host framework's text file viewer and editor window.
package com.rma.editors;

import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.RmaJDialog;

/**
 * Shows the text file an identifier names. The File menu reloads, saves and closes; the file is
 * read again each time the window is shown.
 */
public class TextEditorDialog extends RmaJDialog
{
	private final Identifier _id;
	private final JTextArea _text = new JTextArea();

	/**
	 * @param modal whether the window blocks its owner
	 * @param showButtonBar whether Save and Close buttons are shown below the text
	 */
	public TextEditorDialog(Frame parent, boolean modal, Identifier id, boolean showButtonBar)
	{
		super(parent, modal);
		_id = id;
		setTitle(id != null && id.getPath() != null ? new File(id.getPath()).getName() : "Text");
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(_text);
		// a readable size when packed before the text is read
		scroll.setPreferredSize(new Dimension(600, 450));
		getContentPane().add(scroll, BorderLayout.CENTER);
		setJMenuBar(createMenuBar(this));
		if (showButtonBar)
		{
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton save = new JButton("Save");
			save.addActionListener(e -> saveFile());
			JButton close = new JButton("Close");
			close.addActionListener(e -> setVisible(false));
			buttons.add(save);
			buttons.add(close);
			getContentPane().add(buttons, BorderLayout.SOUTH);
		}
		setSize(600, 500);
	}

	static JMenuBar createMenuBar(TextEditorDialog dlg)
	{
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem reload = new JMenuItem("Reload");
		reload.addActionListener(e -> dlg.loadFile());
		JMenuItem save = new JMenuItem("Save");
		save.addActionListener(e -> dlg.saveFile());
		JMenuItem close = new JMenuItem("Close");
		close.addActionListener(e -> dlg.setVisible(false));
		file.add(reload);
		file.add(save);
		file.addSeparator();
		file.add(close);
		bar.add(file);
		return bar;
	}

	public Identifier getIdentifier()
	{
		return _id;
	}

	public JTextArea getTextArea()
	{
		return _text;
	}

	/** Reads the file into the text area; a missing file shows empty. */
	public void loadFile()
	{
		_text.setText(readText(_id));
		_text.setCaretPosition(0);
	}

	static String readText(Identifier id)
	{
		if (id == null || id.getPath() == null)
		{
			return "";
		}
		File f = new File(id.getPath());
		if (!f.isFile())
		{
			return "";
		}
		try
		{
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return "Cannot read " + f + ": " + e.getMessage();
		}
	}

	/** Writes the text area back to the file. */
	public boolean saveFile()
	{
		if (_id == null || _id.getPath() == null)
		{
			return false;
		}
		try
		{
			Files.write(new File(_id.getPath()).toPath(), _text.getText().getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + _id.getPath() + ": " + e.getMessage(),
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			loadFile();
		}
		super.setVisible(visible);
	}
}
