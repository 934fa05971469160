// Stand-in for the host framework's project properties window.
package com.rma.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.model.Project;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;

/**
 * Shows a project's name, file, folder, units and coordinate system, and lets its description be
 * changed. Rows 0 to 16 of the grid are the base rows; subclasses add rows below. Below them, one
 * tab for each page registered with ProjectPropertiesPageFactory, filled from the project; OK saves
 * each page into the project (a page that can't save keeps the window open on its tab) and leaves
 * the project modified. The window shows itself when built.
 */
public class ProjectPropertiesDialog extends RmaJDialog
{
	private final Project _project;
	private JTextField _nameFld;
	private JTextField _descFld;
	private JTextField _fileFld;
	private JTextField _dirFld;
	private JTextField _unitsFld;
	private JTextField _crsFld;
	private List<PropertiesPage> _pages;
	private JTabbedPane _tabs;

	public ProjectPropertiesDialog(Frame parent, Project project)
	{
		super(parent, "Properties", true);
		_project = project;
		buildControls();
		fillForm(project);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_nameFld = addRow(0, "Name:", false);
		_descFld = addRow(1, "Description:", true);
		_fileFld = addRow(2, "File:", false);
		_dirFld = addRow(3, "Folder:", false);
		_unitsFld = addRow(4, "Unit System:", false);
		_crsFld = addRow(5, "Coordinate System:", false);
		_pages = ProjectPropertiesPageFactory.createPages(new CommandManager());
		if (!_pages.isEmpty())
		{
			_tabs = new JTabbedPane();
			for (PropertiesPage page : _pages)
			{
				_tabs.addTab(page.getTabName(), page);
			}
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 50;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1;
			c.weighty = 1;
			c.insets = new Insets(5, 5, 0, 5);
			getContentPane().add(_tabs, c);
		}

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			for (PropertiesPage page : _pages)
			{
				if (_project != null && !page.savePanel(_project))
				{
					_tabs.setSelectedComponent(page);
					return;
				}
			}
			if (_project != null && !_pages.isEmpty())
			{
				_project.setModified(true);
			}
			if (_project != null && !_descFld.getText().equals(String.valueOf(_project.getDescription())))
			{
				_project.setDescription(_descFld.getText());
			}
			setCanceled(false);
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			setCanceled(true);
			setVisible(false);
		});
		buttons.add(ok);
		buttons.add(cancel);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 100;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		getContentPane().add(buttons, c);
	}

	private JTextField addRow(int row, String label, boolean editable)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(new JLabel(label), c);
		JTextField field = new JTextField(30);
		field.setEditable(editable);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(field, c);
		return field;
	}

	protected void fillForm(Project project)
	{
		if (project == null)
		{
			return;
		}
		_nameFld.setText(project.getName());
		_descFld.setText(project.getDescription());
		_fileFld.setText(project.getProjectFile() != null ? String.valueOf(project.getProjectFile()) : "");
		_dirFld.setText(project.getProjectDirectory());
		_unitsFld.setText(project.getUnitSystem() == Project.UNITS_SI ? "SI" : "English");
		_crsFld.setText(project.getCoordinateReferenceSystem() != null
				? project.getCoordinateReferenceSystem().getName() : "X-Y");
		for (PropertiesPage page : _pages)
		{
			page.fillPanel(project);
		}
	}

	public Project getProject()
	{
		return _project;
	}
}
