// Stand-in for the host framework's name and description fields of a "new object" panel.
package com.rma.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.InputVerifier;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A grid with a "Name:" and a "Description:" row; callers may add further rows below (gridy 2
 * and on). getName returns the typed name.
 */
public class NameDescPanel extends JPanel
{
	private final JTextField _nameFld = new JTextField(25);
	private final JTextField _descFld = new JTextField(25);

	public NameDescPanel()
	{
		super(new GridBagLayout());
		addRow(0, new JLabel("Name:"), _nameFld);
		addRow(1, new JLabel("Description:"), _descFld);
	}

	/** Adds a label and a field as the given row. */
	public void addRow(int row, JLabel label, java.awt.Component field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 0, 5);
		label.setLabelFor(field);
		add(label, c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(field, c);
	}

	public JTextField getNameField()
	{
		return _nameFld;
	}

	public JTextField getDescriptionField()
	{
		return _descFld;
	}

	/** The typed name, trimmed. */
	@Override
	public String getName()
	{
		return _nameFld == null ? super.getName() : _nameFld.getText().trim();
	}

	public String getDescription()
	{
		return _descFld.getText();
	}

	public void setNameInputVerifier(InputVerifier verifier)
	{
		_nameFld.setInputVerifier(verifier);
	}

	public void setNameDocument(Document doc)
	{
		_nameFld.setDocument(doc);
	}
}
