/*
 * A tree whose tooltip for each mouse position is supplied by the owning synchronization dialog
 * rather than by the tree itself.
 */
package hec2.rts.editors.sync;

import java.awt.event.MouseEvent;

import rma.swing.tree.RmaJTree;

/**
 * Tree for the watershed syncronize dialog
 */
class WatershedSyncTree extends RmaJTree
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	WatershedSyncTree(WatershedSyncDialog d)
	{
        super();
		dialog = d;
	}

	@Override
    public String getToolTipText(MouseEvent event)
	{
        return dialog.getToolTipFromNode(event);
     }
}
