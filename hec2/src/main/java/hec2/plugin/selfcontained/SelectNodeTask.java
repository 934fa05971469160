package hec2.plugin.selfcontained;

import com.rma.client.Browser;

import javax.swing.tree.MutableTreeNode;

/**
 * Selects a node of the project tree again, after the tree has redrawn it.
 */
class SelectNodeTask implements Runnable
{
	private final MutableTreeNode _node;

	/** @param plugin the plug-in whose alternative the node shows */
	SelectNodeTask(AbstractSelfContainedPlugin<?> plugin, MutableTreeNode node) {
		_node = node;
	}

	public void run() {
		if (Browser.getBrowserFrame() != null) {
			Browser.getBrowserFrame().getProjectTree().setSelectedNode(_node);
		}
	}
}
