// Stand-in for the host framework's main window tab pane.
package com.rma.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A tab pane that remembers the order its tabs were first added in, so a hidden tab can be put
 * back at its place (findInsertIndex, setTabVisible).
 */
public class BrowserJTabbedPane extends JTabbedPane
{
	private final List<String> _order = new ArrayList<>();

	public BrowserJTabbedPane()
	{
		super();
	}

	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index)
	{
		if (title != null && !_order.contains(title))
		{
			_order.add(title);
		}
		super.insertTab(title, icon, component, tip, index);
	}

	/** The index a tab with this title takes: after the shown tabs first added before it. */
	public int findInsertIndex(String title)
	{
		int pos = _order.indexOf(title);
		if (pos < 0)
		{
			return getTabCount();
		}
		int index = 0;
		for (int i = 0; i < getTabCount(); i++)
		{
			int other = _order.indexOf(getTitleAt(i));
			if (other >= 0 && other < pos)
			{
				index = i + 1;
			}
		}
		return index;
	}

	/** The component of the tab with this title, or null. */
	public Component getTabForTitle(String title)
	{
		int i = indexOfTab(title);
		if (i < 0)
		{
			// A modified tab's title ends in '*'.
			i = indexOfTab(title + "*");
		}
		return i >= 0 ? getComponentAt(i) : null;
	}

	/** Shows or hides the tab holding the component. */
	protected void setTabVisible(boolean visible, Component component, String title)
	{
		int i = indexOfComponent(component);
		if (!visible && i >= 0)
		{
			remove(i);
		}
		else if (visible && i < 0)
		{
			insertTab(title, null, component, null, Math.min(findInsertIndex(title), getTabCount()));
		}
	}

	/** Called before the project is saved or closed; tabs save their state here. */
	public void save()
	{
	}
}
