/*
 * When the owning ShortcutsAccessory is removed from its ancestor hierarchy, resets the
 * application-wide ToolTipManager dismiss and initial delays to values the accessory holds. It
 * then refreshes the accessory's layout if the accessory reports that a refresh is needed.
 */
package hec2.rts.ui;

import javax.swing.ToolTipManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorTooltipListener implements AncestorListener
{
	/**
	 * Owning accessory.
	 */
	final ShortcutsAccessory accessory;

	/**
	 * Constructs AncestorTooltipListener.
	 *
	 * @param accessory Owning accessory.
	 */
	AncestorTooltipListener(ShortcutsAccessory accessory)
	{
		super();
		this.accessory = accessory;
	}

	/**
	 * Resets ToolTipManager.
	 *
	 * @param ae AncestorEvent.
	 */
	@Override
	public void ancestorRemoved(AncestorEvent ae)
	{
		ToolTipManager.sharedInstance().setDismissDelay(
			ShortcutsAccessory.getDismissDelay(accessory));
		ToolTipManager.sharedInstance().setInitialDelay(
			ShortcutsAccessory.getInitialDelay(accessory));
		// The layout refresh runs only when the accessory flags it, and always after both delays
		// have been reset.
		if(ShortcutsAccessory.isRefreshNeeded(accessory))
			ShortcutsAccessory.refreshLayout(accessory);
	}

	/**
	 * Added and moved events need no handling; only removal restores the tooltip settings.
	 */
	@Override
	public void ancestorAdded(AncestorEvent ae){}
	@Override
	public void ancestorMoved(AncestorEvent ae){}
}
