// Stand-in for the host framework's message area of the main window: a tab per named message
// view ("Messages" first), each a scrolling list of messages.
package com.rma.message;

import java.awt.Dimension;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MessagesView extends JTabbedPane
{
	public static final String DEFAULT_VIEW = "Messages";

	public MessagesView()
	{
		setPreferredSize(new Dimension(600, 150));
		getMessageView(DEFAULT_VIEW, true);
	}

	/** The view of the name (made when create is true; else null if there is none). */
	public ProgressMessageTab getMessageView(String name, boolean create)
	{
		String title = name == null ? DEFAULT_VIEW : name;
		int idx = indexOfTab(title);
		if (idx >= 0)
		{
			return (ProgressMessageTab) getComponentAt(idx);
		}
		if (!create)
		{
			return null;
		}
		ProgressMessageTab tab = new ProgressMessageTab();
		addTab(title, tab);
		return tab;
	}

	/** Adds the message to the named view (on the event thread); showView selects that view. */
	public void addMessage(String viewName, Message message, boolean showView)
	{
		Runnable r = () ->
		{
			ProgressMessageTab tab = getMessageView(viewName, true);
			tab.addMessage(message.getMessageTxt());
			if (showView)
			{
				setSelectedComponent(tab);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
		System.out.println("[" + viewName + "] " + message.getMessageTxt());
	}
}
