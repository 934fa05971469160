// Stand-in for the host framework's record path selector: pick record paths from a .dss file.
package com.rma.editors;

import com.rma.io.DssFileManagerImpl;
import com.rma.swing.RmaFileChooserField;

import hec.io.DSSIdentifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A window with a .dss file field and the list of the file's record paths. OK and Cancel hide
 * the window and tell the parent (dssListSelectorClosed).
 */
public class DSSListSelector extends JDialog
{
	private final DSSListSelectorParent _parent;
	private final RmaFileChooserField _fileFld = new RmaFileChooserField();
	private final DefaultListModel<String> _pathsModel = new DefaultListModel<>();
	private final JList<String> _pathsList = new JList<>(_pathsModel);
	private String _dssFilename;

	/**
	 * @param selectionMode a ListSelectionModel mode for the path list
	 */
	public DSSListSelector(DSSListSelectorParent parent, String title, int selectionMode,
			boolean modal, boolean showAllOptions)
	{
		super(parent instanceof Component ? SwingUtilities.getWindowAncestor((Component) parent) : null,
				title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		_parent = parent;
		_pathsList.setSelectionMode(selectionMode);
		java.util.List<javax.swing.filechooser.FileFilter> filters = new ArrayList<>();
		filters.add(new FileNameExtensionFilter("Record Files (*.dss)", "dss"));
		_fileFld.setFilters(filters);
		_fileFld.addFileSelectedListener(e -> setDssFilename(_fileFld.getPath()));
		_fileFld.addActionListener(e -> setDssFilename(_fileFld.getPath()));

		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(new JLabel("Record File:"), BorderLayout.WEST);
		top.add(_fileFld, BorderLayout.CENTER);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> _fileFld.displayFileChooserDialog());
		top.add(browse, BorderLayout.EAST);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> close(true));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> close(false));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_pathsList), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(600, 400);
	}

	private void close(boolean ok)
	{
		setVisible(false);
		if (_parent != null)
		{
			_parent.dssListSelectorClosed(ok, this);
		}
	}

	/** Sets the folder the file chooser starts in. */
	public void setDirectory(String directory)
	{
		_fileFld.setDefaultPath(directory == null ? null : new com.rma.io.RmaFile(directory).getPath());
	}

	/** Shows the record paths of the given .dss file. */
	public void setDssFilename(String dssFilename)
	{
		_dssFilename = dssFilename;
		if (!_fileFld.getText().equals(dssFilename == null ? "" : dssFilename))
		{
			_fileFld.setText(dssFilename);
		}
		_pathsModel.clear();
		if (dssFilename == null || !new com.rma.io.RmaFile(dssFilename).isFile())
		{
			return;
		}
		List<?> paths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(new DSSIdentifier(dssFilename));
		if (paths != null)
		{
			for (Object path : paths)
			{
				if (acceptPath(String.valueOf(path)))
				{
					_pathsModel.addElement(String.valueOf(path));
				}
			}
		}
	}

	/** Whether a record path is listed; all are. */
	protected boolean acceptPath(String path)
	{
		return true;
	}

	public String getDSSFilename()
	{
		return _dssFilename;
	}

	/** The selected record paths, in list order. */
	public List<String> getSelectedPaths()
	{
		return new ArrayList<>(_pathsList.getSelectedValuesList());
	}
}
