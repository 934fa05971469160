// Stand-in for the host framework's rename dialog for a named object.
package com.rma.editors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;

/**
 * Asks for a new name and description of an object. OK refuses an empty name or one of the
 * existing names other than the object's own, then puts the name and description on the object
 * (through its setName / setDescription).
 */
public class RenameDlg extends RmaJDialog
{
	private final Object _object;
	private final List<String> _existingNames;
	private final JTextField _nameFld = new JTextField(25);
	private final JTextField _descFld = new JTextField(25);

	public RenameDlg(Frame parent, Object object, String typeName, List<String> existingNames)
	{
		super(parent, "Rename " + (typeName != null ? typeName : ""), true);
		_object = object;
		_existingNames = existingNames;
		_nameFld.setText(callGetter(object, "getName"));
		_descFld.setText(callGetter(object, "getDescription"));

		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("Name:"));
		fields.add(_nameFld);
		fields.add(new JLabel("Description:"));
		fields.add(_descFld);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> okAction());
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

	private void okAction()
	{
		String name = _nameFld.getText().trim();
		String oldName = callGetter(_object, "getName");
		if (name.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Please enter a name.", getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!name.equals(oldName) && _existingNames != null && _existingNames.contains(name))
		{
			JOptionPane.showMessageDialog(this, "The name " + name + " is already used.", getTitle(),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		callSetter(_object, "setName", name);
		callSetter(_object, "setDescription", _descFld.getText());
		setCanceled(false);
		setVisible(false);
	}

	public String getNewName()
	{
		return _nameFld.getText().trim();
	}

	public String getNewDescription()
	{
		return _descFld.getText();
	}

	static String callGetter(Object object, String getter)
	{
		if (object == null)
		{
			return "";
		}
		try
		{
			Method m = object.getClass().getMethod(getter);
			Object value = m.invoke(object);
			return value != null ? value.toString() : "";
		}
		catch (ReflectiveOperationException e)
		{
			return "getName".equals(getter) ? object.toString() : "";
		}
	}

	static void callSetter(Object object, String setter, String value)
	{
		if (object == null)
		{
			return;
		}
		try
		{
			object.getClass().getMethod(setter, String.class).invoke(object, value);
		}
		catch (ReflectiveOperationException e)
		{
			System.err.println("RenameDlg: " + object.getClass().getName() + " has no " + setter);
		}
	}
}
