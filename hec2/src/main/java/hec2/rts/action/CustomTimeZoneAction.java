package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Displays times in a time zone the user picks.
 */
public class CustomTimeZoneAction extends RtsBrowserAction
{
	public CustomTimeZoneAction() {
		super("Custom", null, "customTimeZoneAction");
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().customTimeZoneAction();
	}
}
