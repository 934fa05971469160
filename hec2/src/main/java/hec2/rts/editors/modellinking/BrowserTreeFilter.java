package hec2.rts.editors.modellinking;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A tree table model showing the browser's full tree with the nodes that fail the filter taken
 * out. A parent stays while one of its descendants passes. filter() detaches the failing nodes
 * from the full tree and restoreFamily() puts them back where they were.
 */
abstract class BrowserTreeFilter extends DefaultTreeTableModel
{
	final ModelLinkingBrowser browser;
	final ModelLinkingBrowser.FilteredTreeTable table;
	/** Detached nodes with their parents and indexes, in the order they were taken out. */
	private final List<Object[]> _removed = new ArrayList<>();

	BrowserTreeFilter(ModelLinkingBrowser browser, ModelLinkingBrowser.FilteredTreeTable table)
	{
		this.browser = browser;
		this.table = table;
	}

	/** True for a node that is shown. */
	public abstract boolean shouldBeFiltered(AbstractMutableTreeTableNode node);

	public void filter()
	{
		restoreFamily();
		TreeTableModel full = table.getUnfilteredModel();
		Object root = full == null ? null : full.getRoot();
		if (root instanceof AbstractMutableTreeTableNode)
		{
			AbstractMutableTreeTableNode node = (AbstractMutableTreeTableNode) root;
			for (int i = node.getChildCount() - 1; i >= 0; i--)
			{
				prune((AbstractMutableTreeTableNode) node.getChildAt(i));
			}
			setRoot(node);
		}
	}

	/** Takes out the node unless it or a descendant passes; true when it stays. */
	private boolean prune(AbstractMutableTreeTableNode node)
	{
		boolean keep = false;
		for (int i = node.getChildCount() - 1; i >= 0; i--)
		{
			keep |= prune((AbstractMutableTreeTableNode) node.getChildAt(i));
		}
		keep |= shouldBeFiltered(node);
		if (!keep)
		{
			MutableTreeTableNode parent = (MutableTreeTableNode) node.getParent();
			_removed.add(new Object[] {parent, node, parent.getIndex(node)});
			parent.remove(node);
		}
		return keep;
	}

	public void restoreFamily()
	{
		for (int i = _removed.size() - 1; i >= 0; i--)
		{
			Object[] r = _removed.get(i);
			((MutableTreeTableNode) r[0]).insert((MutableTreeTableNode) r[1], (Integer) r[2]);
		}
		_removed.clear();
	}
}
