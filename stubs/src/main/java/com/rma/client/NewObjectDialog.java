// Stand-in for the host framework's new-object dialog: shows a factory's panel and, on OK, has
// the factory make the object (a name the panel refuses, or a factory's IllegalStateException,
// keeps the dialog open and shows the message).
package com.rma.client;

import com.rma.factories.NewObjectFactory;
import com.rma.ui.GenericNewObjectPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NewObjectDialog extends JDialog
{
	/** The width a panel has when the dialog is packed around it, about that of a name form. */
	private static final int MIN_WIDTH = 400;

	private final NewObjectFactory _factory;
	private final JComponent _panel;
	private boolean _canceled = true;
	private Object _object;

	public NewObjectDialog(Frame parent, NewObjectFactory factory)
	{
		this(parent, factory, true);
	}

	/** @param showPanel false leaves the factory's panel out until the dialog is shown */
	public NewObjectDialog(Frame parent, NewObjectFactory factory, boolean showPanel)
	{
		super(parent, true);
		_factory = factory;
		_panel = factory.createNewObjectPanel();
		setTitle("New " + factory);
		getContentPane().setLayout(new BorderLayout());
		if (_panel != null)
		{
			getContentPane().add(_panel, BorderLayout.CENTER);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> okAction());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		if (_panel != null)
		{
			// A panel that wraps its text (a message in place of a form) asks the height of its
			// lines at the width it has: it has at least a form's width when the dialog is packed.
			_panel.setSize(MIN_WIDTH, Short.MAX_VALUE);
		}
		pack();
		setLocationRelativeTo(parent);
	}

	private void okAction()
	{
		String refused = _panel instanceof GenericNewObjectPanel ? ((GenericNewObjectPanel) _panel).checkName() : null;
		if (refused != null)
		{
			JOptionPane.showMessageDialog(this, refused, getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		try
		{
			_object = _factory.createObject(_panel);
		}
		catch (IllegalStateException e)
		{
			if (e.getMessage() != null && !e.getMessage().isEmpty())
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	/** Shown modally; a save-as the user cancels leaves the factory making new projects again. */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible && _canceled && _factory instanceof com.rma.factories.NewProjectFactory)
		{
			((com.rma.factories.NewProjectFactory) _factory).setSaveAsCommand(null);
		}
	}

	public NewObjectFactory getSelectedFactory()
	{
		return _factory;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The object the factory made, or null. */
	public Object getCreatedObject()
	{
		return _object;
	}
}
