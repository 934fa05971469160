/*
 * Runnable that asks the given component for window focus; the focus validator queues it on the
 * event queue after a time window check fails.
 */
package hec2.rts.ui;

import javax.swing.JComponent;

class CalendarFocusRequester implements Runnable
{

	final TimeWindowFocusValidator owner;
	final JComponent component;
	CalendarFocusRequester(TimeWindowFocusValidator owner, JComponent component)
	{
		this.owner = owner;
		this.component = component;
	}
	
	// put this on the event dispatch thread ...		
	public void run() {
		component.requestFocusInWindow();
	}

}
