// Stand-in for the host framework's "new project" panel: name, description, folder, units and
// coordinate system.
package com.rma.ui;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.Document;

/**
 * Asks for a new project's name, description and folder (the project goes in folder/name), its
 * unit system and its coordinate reference system.
 */
public class NewProjectPanel extends JPanel
{
	private static final String[] UNIT_NAMES = { "English", "SI" };

	protected NameDescPanel _namePanel;
	protected JLabel _fileLabel;
	protected JPanel _filePanel;
	protected RmaFileChooserField _fileTxt;
	private JComboBox<String> _unitsCombo;
	private JLabel _crsLabel;
	private JButton _crsButton;
	private CoordinateReferenceSystem _crs;

	public NewProjectPanel()
	{
		super(new GridBagLayout());
		createControls();
	}

	protected void createControls()
	{
		_namePanel = new NameDescPanel();
		_fileLabel = new JLabel("Folder:");
		_fileTxt = new RmaFileChooserField();
		_fileTxt.setOpenDirectory();
		_filePanel = new JPanel(new BorderLayout(5, 0));
		_filePanel.add(_fileTxt, BorderLayout.CENTER);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> browseAction());
		_filePanel.add(browse, BorderLayout.EAST);
		_namePanel.addRow(2, _fileLabel, _filePanel);

		_unitsCombo = new JComboBox<>(UNIT_NAMES);
		_namePanel.addRow(3, new JLabel("Unit System:"), _unitsCombo);

		JPanel crsPanel = new JPanel(new BorderLayout(5, 0));
		_crsLabel = new JLabel("X-Y");
		_crsButton = new JButton("...");
		_crsButton.addActionListener(e -> {
			Object wkt = JOptionPane.showInputDialog(this, "Coordinate system (WKT):", "Coordinate System",
					JOptionPane.QUESTION_MESSAGE, null, null, _crs != null ? _crs.toWKT() : "");
			if (wkt != null && !wkt.toString().trim().isEmpty())
			{
				String text = wkt.toString().trim();
				int q1 = text.indexOf('"');
				int q2 = q1 >= 0 ? text.indexOf('"', q1 + 1) : -1;
				String name = q2 > q1 ? text.substring(q1 + 1, q2) : text;
				setCoordinateReferenceSystem(new CoordinateReferenceSystem(name, text));
			}
		});
		crsPanel.add(_crsLabel, BorderLayout.CENTER);
		crsPanel.add(_crsButton, BorderLayout.EAST);
		_namePanel.addRow(4, new JLabel("Coordinate System:"), crsPanel);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);
		add(_namePanel, c);
	}

	private void browseAction()
	{
		JFileChooser chooser = createFileChooser(_fileTxt.getPath());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
		{
			_fileTxt.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/** The folder chooser used by the browse button. */
	protected JFileChooser createFileChooser(String initialFolder)
	{
		JFileChooser chooser = new JFileChooser(initialFolder);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser;
	}

	public void setNameDocument(Document doc)
	{
		_namePanel.setNameDocument(doc);
	}

	public String getSelectedName()
	{
		return _namePanel.getName();
	}

	public String getSelectedDescription()
	{
		return _namePanel.getDescription();
	}

	public void setSelectedName(String name)
	{
		_namePanel.getNameField().setText(name);
	}

	public void setSelectedDescription(String description)
	{
		setDescription(description);
	}

	public void setDescription(String description)
	{
		_namePanel.getDescriptionField().setText(description);
	}

	public void setDirectory(String directory)
	{
		_fileTxt.setText(directory);
	}

	/** The new project's folder: the chosen folder plus the name. */
	public RmaFile getSelectedFile()
	{
		return new RmaFile(new File(_fileTxt.getPath(), getSelectedName()));
	}

	/** Project.UNITS_ENGLISH or Project.UNITS_SI. */
	public int getSelectedUnitSystem()
	{
		return _unitsCombo.getSelectedIndex() == 1 ? Project.UNITS_SI : Project.UNITS_ENGLISH;
	}

	public void setUnitsComboSelection(int unitSystem)
	{
		_unitsCombo.setSelectedIndex(unitSystem == Project.UNITS_SI ? 1 : 0);
	}

	public void setUnitsComboEnabled(boolean enabled)
	{
		_unitsCombo.setEnabled(enabled);
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
		_crsLabel.setText(crs != null ? crs.getName() : "X-Y");
	}

	public void setCoordinateReferenceSystemButtonEnabled(boolean enabled)
	{
		_crsButton.setEnabled(enabled);
	}
}
