// Stand-in for the host framework's text file viewer and editor.
package hec.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextDialog extends JDialog
{
	private final JTextArea _text = new JTextArea();
	private final JMenuItem _save = new JMenuItem("Save");
	private final JMenuItem _print = new JMenuItem("Print");
	private final JMenuItem _saveAs = new JMenuItem("Save As...");
	private final JMenuItem _close = new JMenuItem("Close");
	private String _path;
	private boolean _saved;

	public TextDialog(Frame owner)
	{
		super(owner);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		JMenu file = new JMenu("File");
		file.add(_save);
		file.add(_saveAs);
		file.add(_print);
		file.addSeparator();
		file.add(_close);
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		setJMenuBar(bar);
		_save.addActionListener(e -> save(_path));
		_saveAs.addActionListener(e -> {
			String p = JOptionPane.showInputDialog(this, "File name", _path);
			if (p != null)
			{
				save(p);
			}
		});
		_print.addActionListener(e -> {
			try
			{
				_text.print();
			}
			catch (java.awt.print.PrinterException ex)
			{
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		});
		_close.addActionListener(e -> dispose());
	}

	/** Loads the file (when isFile, else shows the text itself). */
	public void initialize(String fileOrText, boolean isFile)
	{
		if (!isFile)
		{
			_text.setText(fileOrText);
			return;
		}
		_path = fileOrText;
		try
		{
			_text.setText(new String(Files.readAllBytes(Paths.get(fileOrText)), StandardCharsets.UTF_8));
			_text.setCaretPosition(0);
		}
		catch (IOException e)
		{
			_text.setText("Cannot read " + fileOrText + ": " + e.getMessage());
		}
	}

	/** Shows or hides the Save, Save As, Print and Close items. */
	public void showMenuItems(boolean save, boolean saveAs, boolean print, boolean close)
	{
		_save.setVisible(save);
		_saveAs.setVisible(saveAs);
		_print.setVisible(print);
		_close.setVisible(close);
	}

	public void setEditMode(boolean edit)
	{
		_text.setEditable(edit);
	}

	/** True once the text has been saved to its file. */
	public boolean saved()
	{
		return _saved;
	}

	private void save(String path)
	{
		if (path == null)
		{
			return;
		}
		try
		{
			Files.write(Paths.get(path), _text.getText().getBytes(StandardCharsets.UTF_8));
			_path = path;
			_saved = true;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + path + ": " + e.getMessage());
		}
	}
}
