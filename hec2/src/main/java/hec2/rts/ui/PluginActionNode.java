/*
 * Plugin tree node that handles project-pane actions by command string: "newobject" calls
 * newModelAltAction and "deleteManager" calls deleteSelectedAlternatives, while other commands do
 * nothing. supportsAction reports only "newobject" as supported. The delete path shows the
 * plugin's model alternatives in a modal chooser that allows multiple selection, and returns early
 * when the user cancels or selects nothing.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.util.List;

public class PluginActionNode extends PluginNode implements
	com.rma.ui.ProjectPaneActionNode
{
	
	public PluginActionNode(hec2.rts.plugin.RtsPlugin plugin)
	{
		super (plugin);
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object obj = ae.getSource();
		String eventId = ae.getActionCommand();
		if("newobject".equals(eventId))
			newModelAltAction();
		else if("deleteManager".equals(eventId))
			deleteSelectedAlternatives();
	}
	
	private void deleteSelectedAlternatives()
	{
		List lst = getPlugin().getModelAlternatives(null);
		com.rma.client.ObjectChooser oc = new com.rma.client.ObjectChooser(
			com.rma.client.Browser.getBrowserFrame(), 
			true, lst,javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		oc.setVisible(true);
		// A cancelled chooser or a null selection ends the action before the plugin cast and loop
		// below.
		if(oc.isCanceled())
			return;
		Object objs[] = oc.getSelectedObjects();
		if(objs == null)
			return;
		hec2.plugin.selfcontained.SelfContainedPlugin plugin = 
			(hec2.plugin.selfcontained.SelfContainedPlugin)getPlugin();
		for(int i = 0; i < objs.length; i++)
		{
			if(!(objs[i] instanceof hec2.plugin.model.ModelAlternative))
				continue;
			
		}
	}
	
	public boolean supportsAction(String actionID)
	{
		if("newobject".equals(actionID))
			return true;
		else if("deleteManager".equals(actionID))
			return false;
		return false;
	}	
}
