/*
 * Project-tree container labelled Models that gains one child per registered RtsPlugin, added on
 * the event queue after construction. Self-contained plugins get a PluginActionNode and the others
 * a plain PluginNode. Once the children are added, the project tree is told its structure changed,
 * but only if this node already hangs under that tree's root.
 */
package hec2.rts.ui;

import com.rma.model.ManagerContainer;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.IconNode;

import hec2.plugin.selfcontained.SelfContainedPlugin;
import client.RTS;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.ModelAlternativeManager;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class ModelContainerNode extends AbstractContainerNode implements ManagerContainer, IconNode
{
	private Watershed _watershed;
	private Icon _icon;

	public ModelContainerNode(Watershed watershed)
	{
		super("Models");
		_watershed = watershed;
		// Deferred to a later turn of the event queue; by then a caller may have attached this
		// node, which addPluginNodes checks before notifying the tree.
		EventQueue.invokeLater(this::loadPluginNodes);
	}

	protected void addPluginNodes()
	{
		List plugins = RtsPluginManager.getPlugins();
		for (int i = 0; i < plugins.size(); i++)
		{
			// Every entry must be a SimpleRtsPlugin because the cast comes before the RtsPlugin
			// test; entries that are not RtsPlugins are then skipped.
			SimpleRtsPlugin plugin = (SimpleRtsPlugin)plugins.get(i);
			if (plugins.get(i) instanceof RtsPlugin)
			{
				PluginNode pn;
				if (plugin instanceof SelfContainedPlugin)
					pn = new PluginActionNode((RtsPlugin)plugins.get(i));
				else
					pn = new PluginNode((RtsPlugin)plugins.get(i));
				add(pn);
			}
		}

		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)RTS.getBrowserFrame().getProjectTree()
			.getModel().getRoot();
		TreeNode[] path = this.getPath();
		// path[0] is this node's top ancestor; if it is not the project tree's model root, no
		// structure change is sent.
		if (path != null && path[0] == rootNode)
			RTS.getBrowserFrame().getProjectTree().nodeStructureChanged(this);
	}

	@Override
	public String getManagerType()
	{
		return ModelAlternativeManager.class.getName();
	}
	@Override
	public Icon getIcon()
	{
		return _icon;
	}
	public PluginNode getPluginNode(RtsPlugin plugin)
	{
		if (plugin == null)
			return null;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++)
		{
			// Children are assumed to be PluginNodes; a plugin matches only by identity.
			PluginNode pn = (PluginNode)getChildAt(i);
			if (pn == null)
				continue;
			if (pn.getPlugin() == plugin)
				return pn;
		}
		return null;
	}

	@Override
	public boolean shouldSort()
	{
		return true;
	}
	
	private void loadPluginNodes()
	{
		addPluginNodes();
	}
}
