// Stand-in for the host framework's record picker: a record file (.dss) field and the list of its
// records that fit a path name filter, from which the user picks records.
package com.rma.examples;

import com.rma.io.DssFileManagerImpl;

import hec.dssgui.DataReference;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DssFileSelector extends JDialog
{
	private final JTextField _fileFld = new JTextField(30);
	private final JTextField _filterFld = new JTextField(30);
	private final DefaultListModel<String> _paths = new DefaultListModel<>();
	private final JList<String> _pathList = new JList<>(_paths);
	private final JButton _okButton = new JButton("OK");
	private String _directory;
	private boolean _canceled = true;

	public DssFileSelector(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
		JPanel top = new JPanel(new BorderLayout());
		JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filePanel.add(new JLabel("File:"));
		filePanel.add(_fileFld);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> browse());
		filePanel.add(browse);
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.add(new JLabel("Filter:"));
		filterPanel.add(_filterFld);
		top.add(filePanel, BorderLayout.NORTH);
		top.add(filterPanel, BorderLayout.SOUTH);
		_fileFld.addActionListener(e -> fillPaths());
		_filterFld.addActionListener(e -> fillPaths());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancel = new JButton("Cancel");
		_okButton.addActionListener(e ->
		{
			_canceled = false;
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(_okButton);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_pathList), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 450);
	}

	private void browse()
	{
		JFileChooser chooser = new JFileChooser(_directory);
		chooser.setFileFilter(new FileNameExtensionFilter("Record files (*.dss)", "dss"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			setSelectedFile(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/** Lists the file's records that fit the filter. */
	private void fillPaths()
	{
		_paths.clear();
		String file = _fileFld.getText().trim();
		if (file.isEmpty())
		{
			return;
		}
		String filter = _filterFld.getText().trim();
		hec.io.DSSIdentifier id = new hec.io.DSSIdentifier(file, filter.isEmpty() ? "/*/*/*/*/*/*/" : filter);
		for (String path : DssFileManagerImpl.getDssFileManager().searchDSSPaths(id))
		{
			_paths.addElement(path);
		}
	}

	public void setOkButtonText(String text)
	{
		_okButton.setText(text);
	}

	public void setDirectory(String directory)
	{
		_directory = directory == null ? null : new com.rma.io.RmaFile(directory).getPath();
	}

	public void setSelectedFile(String file)
	{
		File f = new com.rma.io.RmaFile(file);
		if (!f.isAbsolute() && _directory != null)
		{
			f = new com.rma.io.RmaFile(_directory, file);
		}
		_fileFld.setText(f.getPath());
		fillPaths();
	}

	/** Path name pattern the listed records must fit (parts empty or "*" fit all). */
	public void setDssPathFilter(String filter)
	{
		_filterFld.setText(filter == null ? "" : filter);
		fillPaths();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public List<DataReference> getSelectedPaths()
	{
		List<DataReference> refs = new ArrayList<>();
		for (String path : _pathList.getSelectedValuesList())
		{
			refs.add(new DataReference(path, _fileFld.getText().trim()));
		}
		return refs;
	}
}
