package hec2.rts.action.watershedsynch;

import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.tree.RmaJTree;

/**
 * A window that lists the watershed's logical blocks and forecasts to synchronize.
 */
public interface SyncDialog
{
	/** The tree of logical blocks (folders) to synchronize. */
	RmaJTree getLogicalBlockTree();

	/** The node that holds the forecasts, which its parent's check box leaves alone. */
	DefaultMutableTreeNode getForecastNode();

	/** Turns the window's controls off while a synchronization runs, and on again after. */
	void setSyncInProgress(boolean inProgress);
}
