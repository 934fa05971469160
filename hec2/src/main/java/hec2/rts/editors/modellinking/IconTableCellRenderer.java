package hec2.rts.editors.modellinking;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree column renderer of the assignment table: the wrapped renderer draws the cell, then group
 * rows get the folder icon and location rows the leaf icon.
 */
class IconTableCellRenderer implements TreeCellRenderer
{
	private final ModelLinkingTreeTable _table;
	private final TreeCellRenderer _delegate;

	IconTableCellRenderer(ModelLinkingTreeTable table, TreeCellRenderer delegate)
	{
		_table = table;
		_delegate = delegate;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
		boolean leaf, int row, boolean hasFocus)
	{
		Component c = _delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (c instanceof JLabel)
		{
			if (value instanceof DataLocationGroupNode)
			{
				((JLabel) c).setIcon(UIManager.getIcon(expanded ? "Tree.openIcon" : "Tree.closedIcon"));
			}
			else if (value instanceof DataLocationNode)
			{
				((JLabel) c).setIcon(UIManager.getIcon("Tree.leafIcon"));
			}
		}
		return c;
	}
}
