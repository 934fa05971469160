// Stand-in for the host framework's editor window that shows editor panels with command buttons.
package com.rma.editors;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * Shows one editor panel, or several in tabs, above OK / Apply / Cancel buttons (the set
 * getButtonCmdPanelButtons names). fillForm fills every panel from the object; OK and Apply save
 * every panel into it and tell the save listeners; Cancel (or Escape) closes the window as canceled.
 */
public class PanelEditor extends RmaJDialog
{
	private final List<JPanel> _panels = new ArrayList<>();
	private final List<ActionListener> _saveListeners = new ArrayList<>();
	private final JPanel _center = new JPanel(new BorderLayout());
	private ButtonCmdPanel _buttonPanel;
	private Object _object;

	public PanelEditor(Window parent, boolean modal)
	{
		super(parent, modal);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_center, BorderLayout.CENTER);
		// Escape is the Cancel button
		getRootPane().registerKeyboardAction(e -> cancelButtonAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** The buttons shown, as ButtonCmdPanel flags. */
	protected int getButtonCmdPanelButtons()
	{
		return ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON | ButtonCmdPanel.CANCEL_BUTTON;
	}

	private void buildButtons()
	{
		if (_buttonPanel != null)
		{
			return;
		}
		_buttonPanel = new ButtonCmdPanel(getButtonCmdPanelButtons());
		_buttonPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case ButtonCmdPanel.OK_BUTTON:
					case ButtonCmdPanel.DONE_BUTTON:
						if (savePanels())
						{
							setCanceled(false);
							setVisible(false);
						}
						break;
					case ButtonCmdPanel.APPLY_BUTTON:
					case ButtonCmdPanel.SAVE_BUTTON:
						savePanels();
						break;
					default:
						cancelButtonAction();
						break;
				}
			}
		});
		getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
	}

	public void addPanel(JPanel panel)
	{
		buildButtons();
		_panels.add(panel);
		_center.removeAll();
		if (_panels.size() == 1)
		{
			_center.add(panel, BorderLayout.CENTER);
		}
		else
		{
			JTabbedPane tabs = new JTabbedPane();
			for (JPanel p : _panels)
			{
				String title = p instanceof AbstractEditorPanel ? ((AbstractEditorPanel) p).getTabname() : p.getName();
				tabs.addTab(title != null ? title : "Panel " + (tabs.getTabCount() + 1), p);
			}
			_center.add(tabs, BorderLayout.CENTER);
		}
		_center.revalidate();
	}

	public List<JPanel> getPanels()
	{
		return _panels;
	}

	/** Fills every editor panel from the object. */
	public void fillForm(Object object)
	{
		_object = object;
		NamedType nt = object instanceof NamedType ? (NamedType) object : null;
		for (JPanel p : _panels)
		{
			if (p instanceof AbstractEditorPanel)
			{
				((AbstractEditorPanel) p).fillPanel(nt);
			}
		}
		setModified(false);
	}

	/** Saves every editor panel; true when all saved. */
	protected boolean savePanels()
	{
		NamedType nt = _object instanceof NamedType ? (NamedType) _object : null;
		for (JPanel p : _panels)
		{
			if (p instanceof AbstractEditorPanel && !((AbstractEditorPanel) p).savePanel(nt))
			{
				return false;
			}
		}
		setModified(false);
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "save");
		for (ActionListener l : new ArrayList<>(_saveListeners))
		{
			l.actionPerformed(evt);
		}
		return true;
	}

	public void cancelButtonAction()
	{
		setCanceled(true);
		setVisible(false);
		if (getDefaultCloseOperation() == DISPOSE_ON_CLOSE)
		{
			dispose();
		}
	}

	/** Told after each successful save, with this editor as the source. */
	public void addSaveListener(ActionListener l)
	{
		if (l != null && !_saveListeners.contains(l))
		{
			_saveListeners.add(l);
		}
	}

	public void removeSaveListener(ActionListener l)
	{
		_saveListeners.remove(l);
	}

	/** Places the window over its owner. */
	public void setLocation()
	{
		Component owner = getOwner();
		setLocationRelativeTo(owner);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			buildButtons();
			setCanceled(true);
		}
		super.setVisible(visible);
	}
}
