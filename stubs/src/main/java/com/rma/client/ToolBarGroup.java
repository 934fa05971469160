// Stand-in for the host framework's toolbar group: a named row of action buttons in the main
// window's toolbar area.
package com.rma.client;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.action.ActionButton;

public class ToolBarGroup extends JPanel
{
	private final List<Action> _actions = new ArrayList<>();

	public ToolBarGroup(String name)
	{
		super(new FlowLayout(FlowLayout.LEFT, 1, 1));
		setName(name);
		setBorder(BorderFactory.createEtchedBorder());
		setToolTipText(name);
	}

	/** Adds a button for the action (shown as its icon when it has one). */
	public ActionButton add(Action action)
	{
		ActionButton button = new ActionButton(action);
		button.setShowText(action.getValue(Action.SMALL_ICON) == null);
		_actions.add(action);
		add(button);
		revalidate();
		return button;
	}

	public List<Action> getActions()
	{
		return new ArrayList<>(_actions);
	}

	@Override
	public void removeAll()
	{
		_actions.clear();
		super.removeAll();
	}
}
