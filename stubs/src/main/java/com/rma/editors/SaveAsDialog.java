// Stand-in for the host framework's "save as" dialog: asks for a new name and description.
package com.rma.editors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;

/**
 * Asks for the name and description of a copy of an object; the fields start from the object's
 * own. OK refuses an empty name.
 */
public class SaveAsDialog extends RmaJDialog
{
	private final JTextField _nameFld = new JTextField(25);
	private final JTextField _descFld = new JTextField(25);

	public SaveAsDialog(Frame parent, Object object, String typeName)
	{
		super(parent, "Save " + (typeName != null ? typeName + " " : "") + "As", true);
		_nameFld.setText(RenameDlg.callGetter(object, "getName"));
		_descFld.setText(RenameDlg.callGetter(object, "getDescription"));
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("Name:"));
		fields.add(_nameFld);
		fields.add(new JLabel("Description:"));
		fields.add(_descFld);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			if (getSaveAsName().isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Please enter a name.", getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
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
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			setCanceled(true);
		}
		super.setVisible(visible);
	}

	public String getSaveAsName()
	{
		return _nameFld.getText().trim();
	}

	public String getSaveAsDescription()
	{
		return _descFld.getText();
	}
}
