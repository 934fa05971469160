/*
 * Menu action that runs a plugin's import and then refreshes that plugin's node in the project
 * tree. For a background import plugin the refresh waits until importComplete fires. For any other
 * plugin it happens right after importData returns.
 */
package hec2.rts.plugin.actions;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.model.ProgramOrderItem;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.event.ImportListener;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.ui.ModelContainerNode;
import hec2.rts.ui.PluginNode;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

import rma.swing.RmaImage;

public class PluginImportAction extends BrowserAction implements Action
{
	private RtsPlugin _plugin;
	private ImportListener _listener;
	
	public PluginImportAction(RtsPlugin plugin)
	{
		// The icon comes from the plugin's program order item, or is a blank image when there is
		// none; the action starts disabled and needs a project.
		super(plugin.getName(),null,null);
		ProgramOrderItem poi = plugin.getProgramOrderItem();
		Icon icon = null;
		if (poi != null)
		{
			icon = poi.getIcon();
		}
		else
		{
			icon = RmaImage.getImageIcon("Images/empty18.gif");
		}
		putValue(Action.SMALL_ICON,icon);
		_plugin = plugin;
		setNeedsProject(true);
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		_plugin.importData();
		updateNodeAfterImport();
	}
	
	public void updateNodeAfterImport()
	{
		if (_plugin instanceof BackgroundImportPlugin)
		{
			// The listener is registered only on the first import; later imports reuse it, so each
			// completion causes one refresh.
			if (_listener != null)
			{
				return;
			}
			_listener = new ImportListener()
			{
				public void importComplete(boolean successful)
				{
					updateNodeAfterImport2();
				} 
			};
			((BackgroundImportPlugin)_plugin).addImportListener(_listener);
		}
		else
		{
			updateNodeAfterImport2();
		}
	}
	
	/**
	 * Protected so that a subclass can change what a finished import refreshes.
	 */
	protected void updateNodeAfterImport2()
	{
		updateNodeAfterImport(_plugin);
	}
	
	public static void updateNodeAfterImport(RtsPlugin plugin)
	{
		List nodes = Browser.getBrowserFrame().getProjectTree().getNodesOfType(ModelContainerNode.class);
		// Only the first ModelContainerNode is searched; with none in the tree, nothing is
		// refreshed.
		if (nodes.size() > 0)
		{
			ModelContainerNode mcn = (ModelContainerNode)nodes.get(0);
			int count = mcn.getChildCount();
			for(int i=0; i<count; ++i)
			{
				// Assumes every child of the container is a PluginNode, and matches by identity,
				// stopping at the first hit.
				PluginNode pn = (PluginNode)mcn.getChildAt(i);
				if (pn.getPlugin() == plugin)
				{
					// The Runnable gets the node through setPluginNode, and updateNode runs later
					// on the event dispatch thread, after this method has returned.
					EventQueue.invokeLater(new Runnable()
					{
						PluginNode _pn;
						public Runnable setPluginNode(PluginNode pn)
						{
							_pn = pn;
							return this;
						}
						public void run()
						{
							_pn.updateNode();
						}
					}.setPluginNode(pn));
					return;
				}
			}
		}
	}
}
