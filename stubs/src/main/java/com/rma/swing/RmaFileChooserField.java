// Stand-in for the host framework's text field that picks a file or folder with a chooser.
package com.rma.swing;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaJTextField;

/**
 * A text field holding a path. A double click opens a file chooser (files or folders, with the
 * filters and accessory given); the chosen path is put in the field and the file-selected
 * listeners are told.
 */
public class RmaFileChooserField extends RmaJTextField
{
	private final List<FileSelectedListener> _listeners = new ArrayList<>();
	private final List<FileFilter> _filters = new ArrayList<>();
	private FileFilter _selectedFilter;
	private JComponent _accessory;
	private String _defaultPath;
	private String _chooserTitle;
	private String _approveText;
	private int _selectionMode = JFileChooser.FILES_ONLY;

	public RmaFileChooserField()
	{
		super();
		setToolTipText("Double-click to browse");
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && isEnabled())
				{
					displayFileChooserDialog();
				}
			}
		});
	}

	/** The path in the field. */
	public String getPath()
	{
		return getText();
	}

	public void setDefaultPath(String path)
	{
		_defaultPath = path;
	}

	public void setOpenDirectory()
	{
		_selectionMode = JFileChooser.DIRECTORIES_ONLY;
	}

	public void setOpenFile()
	{
		_selectionMode = JFileChooser.FILES_ONLY;
	}

	/** The chooser's file filters (file filters, such as RMAFilenameFilter, under any list type). */
	public void setFilters(List<?> filters)
	{
		_filters.clear();
		if (filters != null)
		{
			for (Object f : filters)
			{
				_filters.add((FileFilter) f);
			}
		}
	}

	public List<FileFilter> getFilters()
	{
		return _filters;
	}

	public void setSelectedFilter(FileFilter filter)
	{
		_selectedFilter = filter;
	}

	public void setFileChooserAccessory(JComponent accessory)
	{
		_accessory = accessory;
	}

	public void setChooserTitle(String title)
	{
		_chooserTitle = title;
	}

	public void setChooserApproveButtonText(String text)
	{
		_approveText = text;
	}

	public void addFileSelectedListener(FileSelectedListener l)
	{
		_listeners.add(l);
	}

	public void removeFileSelectedListener(FileSelectedListener l)
	{
		_listeners.remove(l);
	}

	/**
	 * Shows the chooser. Returns true when a path was chosen and put in the field.
	 */
	public boolean displayFileChooserDialog()
	{
		String start = getPath();
		if (start == null || start.trim().isEmpty())
		{
			start = _defaultPath;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(_selectionMode);
		if (start != null && !start.isEmpty())
		{
			File f = new File(start);
			if (f.isDirectory())
			{
				chooser.setCurrentDirectory(f);
			}
			else
			{
				chooser.setSelectedFile(f);
			}
		}
		for (FileFilter filter : _filters)
		{
			chooser.addChoosableFileFilter(filter);
		}
		if (_selectedFilter != null)
		{
			chooser.setFileFilter(_selectedFilter);
		}
		if (_accessory != null)
		{
			chooser.setAccessory(_accessory);
		}
		if (_chooserTitle != null)
		{
			chooser.setDialogTitle(_chooserTitle);
		}
		int result = _approveText != null ? chooser.showDialog(this, _approveText) : chooser.showOpenDialog(this);
		if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
		{
			return false;
		}
		setText(chooser.getSelectedFile().getAbsolutePath());
		setModified(true);
		fireFileSelected();
		return true;
	}

	protected void fireFileSelected()
	{
		FileSelectedEvent event = new FileSelectedEvent(this, getPath());
		for (FileSelectedListener l : new ArrayList<>(_listeners))
		{
			l.fileSelected(event);
		}
	}
}
