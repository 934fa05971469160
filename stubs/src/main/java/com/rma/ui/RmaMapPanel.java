// Stand-in for the host framework's map panel of a map window.
package com.rma.ui;

import hec.map.MapPanel;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The map panel of a map window; scroll bars, where the panel sits in a scroll pane, are shown
 * only when the map is larger than the view.
 */
public class RmaMapPanel extends MapPanel
{
	public RmaMapPanel()
	{
		super();
	}

	/** Shows the enclosing scroll pane's bars as needed. */
	public void showHideScrollbars()
	{
		for (Component c = getParent(); c != null; c = c.getParent())
		{
			if (c instanceof JScrollPane)
			{
				JScrollPane sp = (JScrollPane) c;
				sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				sp.revalidate();
				break;
			}
		}
		revalidate();
		repaint();
	}
}
