/*
 * Paints each cell of the synchronization check-box tree: it sets selection colours on the base
 * component, and for logical block nodes gives older revisions an orange background and greys out,
 * in red, the check box of incomplete nodes or of every node while the tree is disabled.
 */
package hec2.rts.editors.sync;

import hec2.rts.model.SynchronizationType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;

import rma.swing.tree.CheckBoxEditorRenderer;

/**
 * CellRenderer for the model selection tree.
 */
@SuppressWarnings("serial")
public class TreeCellRenderer extends CheckBoxEditorRenderer
{
	final WatershedSyncDialog dialog;

	/**
     * Constructor
     */
	public TreeCellRenderer(WatershedSyncDialog d)
	{
		super();
		dialog = d;
	}

	@Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
								boolean selected, boolean expanded,
								boolean leaf, int row, boolean hasFocus)
	{
		Component component =
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		if (value instanceof LogicalBlockNode)
		{
			LogicalBlockNode node = (LogicalBlockNode)value;

			if(selected)
			{
				component.setBackground(getBackgroundSelectionColor());
				_checkBox.setForeground(getTextSelectionColor());
			}
			else
			{
				component.setBackground(getBackgroundNonSelectionColor());
				_checkBox.setForeground(getTextNonSelectionColor());
			}

			if (!node.isCurrentOrNewerRevision())
			{
				component.setBackground(Color.orange);
			}

			// The flag passed is true only when the dialog's synchronization type is Download, so
			// a node's completeness is judged per direction.
			if (node.isIncomplete(WatershedSyncDialog.getSyncType(dialog) == SynchronizationType.Download) || !tree.isEnabled())
			{
				_checkBox.setForeground(Color.red);
				_checkBox.setEnabled(false);
			}
			else
			{
				// Re-enabled explicitly because the shared _checkBox field would otherwise keep a
				// previous row's disabled state.
				_checkBox.setEnabled(true);
			}
		}
		else
		{
			if(selected)
			{
				component.setBackground(getBackgroundSelectionColor());
				_checkBox.setForeground(getTextSelectionColor());
			}
			else
			{
				component.setBackground(getBackgroundNonSelectionColor());
				_checkBox.setForeground(getTextNonSelectionColor());
			}
		}
		return component;
	}
}
