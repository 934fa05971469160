/*
 * Lets the mouse wheel step through a tabbed pane's tabs, stopping at the first and last tab.
 */
package hec2.rts.ui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JTabbedPane;

class TabWheelListener implements MouseWheelListener
{
	TabWheelListener(ForecastTab forecastTab)
	{
		super();
		this.tab = forecastTab;
	}

	final ForecastTab tab;
	@Override
	public void mouseWheelMoved(MouseWheelEvent mwe)
	{
		// The event source must be a JTabbedPane, or this cast fails.
		JTabbedPane pane = (JTabbedPane) mwe.getSource();
		int clicks = mwe.getWheelRotation();
		int currTab = pane.getSelectedIndex();
		// Rotation is negative when the wheel turns away from the user; for example, tab 1 with
		// rotation -3 gives -2, which is clamped to 0.
		int newTab = currTab + clicks;
		if (newTab < 0) {
			pane.setSelectedIndex(0);
		}
		else if (newTab >= pane.getTabCount()) {
			pane.setSelectedIndex(pane.getTabCount()-1);
		}
		else {
			pane.setSelectedIndex(newTab);
		}
	}

}
