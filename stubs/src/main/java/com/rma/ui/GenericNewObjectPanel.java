// Stand-in for the host framework's "new object" panel: name, description and folder.
package com.rma.ui;

import com.rma.swing.RmaFileChooserField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the name, description and folder of a new object. A name that is empty or one of the
 * names in use (setExistingNamesList, names or named objects) is refused (checkName).
 */
public class GenericNewObjectPanel extends JPanel
{
	protected NameDescPanel _namePanel;
	protected JLabel _fileLabel;
	protected RmaFileChooserField _fileTxt;
	protected List _existingNames = new ArrayList();

	public GenericNewObjectPanel()
	{
		super(new GridBagLayout());
		_namePanel = new NameDescPanel();
		_fileLabel = new JLabel("Folder:");
		_fileTxt = new RmaFileChooserField();
		_fileTxt.setOpenDirectory();
		_namePanel.addRow(2, _fileLabel, _fileTxt);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		add(_namePanel, c);
	}

	public void setFileComponentsVisible(boolean visible)
	{
		_fileLabel.setVisible(visible);
		_fileTxt.setVisible(visible);
	}

	/** Sets the name field (and the panel's name). */
	@Override
	public void setName(String name)
	{
		super.setName(name);
		if (_namePanel != null)
		{
			_namePanel.getNameField().setText(name);
		}
	}

	public void setExistingNamesList(List existingNames)
	{
		_existingNames = existingNames != null ? existingNames : new ArrayList();
	}

	public List getExistingNamesList()
	{
		return _existingNames;
	}

	/** Why the typed name cannot be taken (empty, or in use ignoring case), or null when it can. */
	public String checkName()
	{
		String name = getSelectedName();
		if (name.isEmpty())
		{
			return "Please enter a name.";
		}
		for (Object existing : _existingNames)
		{
			if (name.equalsIgnoreCase(String.valueOf(existing)))
			{
				return "The name " + name + " is already in use.";
			}
		}
		return null;
	}

	public void setDirectory(String directory)
	{
		_fileTxt.setText(directory);
	}

	public String getSelectedName()
	{
		return _namePanel.getName();
	}

	public String getSelectedDescription()
	{
		return _namePanel.getDescription();
	}

	/** The chosen folder. */
	public File getSelectedFile()
	{
		return new File(_fileTxt.getPath());
	}
}
