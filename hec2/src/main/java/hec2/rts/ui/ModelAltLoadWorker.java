package hec2.rts.ui;

import com.rma.client.Browser;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Reads the plugin's model alternatives off the event thread, then has the project tree redraw
 * the plugin node with them.
 */
class ModelAltLoadWorker extends SwingWorker<List<ModelAlternative>, Void>
{
	final PluginNode node;

	ModelAltLoadWorker(PluginNode node)
	{
		this.node = node;
	}

	@Override
	protected List<ModelAlternative> doInBackground()
	{
		return node.getPlugin().getModelAlternatives(null);
	}

	@Override
	protected void done()
	{
		if (Browser.getBrowserFrame() != null && Browser.getBrowserFrame().getProjectTree() != null)
		{
			Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(node);
		}
	}
}
