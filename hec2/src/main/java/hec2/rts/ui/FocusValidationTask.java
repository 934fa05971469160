package hec2.rts.ui;

import java.awt.Component;

import javax.swing.FocusManager;

/**
 * Deferred check: validates only if no time field holds permanent focus after pending focus events
 * are done.
 */
class FocusValidationTask implements Runnable
{
	FocusValidationTask(TimeWindowFocusValidator owner)
	{
		this.owner = owner;
	}
	final TimeWindowFocusValidator owner;
	@Override
	public void run()
	{
		FocusManager fm = FocusManager.getCurrentManager();
		Component persistent = fm.getPermanentFocusOwner();
		Component temporary = fm.getFocusOwner();
		if (owner.components.contains(persistent) ) {
			return;
		}
		// none of the time fields holds the permanent focus, so validate
		owner.validateTimes();
	}

}
