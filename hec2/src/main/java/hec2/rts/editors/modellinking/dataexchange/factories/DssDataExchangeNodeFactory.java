/*
 * Adds a single DSS root node to the data-exchange tree and chooses the editor for selections
 * under it. The context's "Editor" entry decides where the node appears: with no entry it is a
 * root, and with "post" it is a destination. The node never appears as a source and has no popup
 * menu.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import hec.dataexchange.services.ui.DataExchangeNodeFactory;
import hec.dataexchange.services.ui.NodeEditor;

import hec2.rts.editors.modellinking.dataexchange.nodes.DssNodeEditor;
import hec2.rts.editors.modellinking.dataexchange.nodes.DssRootNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.PostDssNodeEditor;

import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

public class DssDataExchangeNodeFactory implements DataExchangeNodeFactory {

	@Override
	public LinkedList<MutableTreeNode> getRootTreeNodes(Map<Object, Object> contextMap) {
		String strEditor = (String)contextMap.get("Editor");
		LinkedList<MutableTreeNode> treeNodes = new LinkedList<MutableTreeNode>();

		// Only the default editor, with no "Editor" key, shows DSS as a root.
		if (strEditor==null) {
			DssRootNode rootNode = new DssRootNode();
			//load tree
			treeNodes.add(rootNode);
		}
		
		return treeNodes;
	}

	@Override
	public LinkedList<MutableTreeNode> getDestinationTreeNodes(Map<Object, Object> contextMap) {
		String strEditor = (String)contextMap.get("Editor");
		LinkedList<MutableTreeNode> treeNodes = new LinkedList<MutableTreeNode>();

		if(strEditor != null && strEditor.equals("post")){
			DssRootNode rootNode = new DssRootNode();
			//load tree
			treeNodes.add(rootNode);
		}
		return treeNodes;
	}
	
	@Override
	public int getPosition(Map<Object, Object> contextMap) {
		// A fixed position whatever the context, between the model plugin's 0 and the email
		// factory's 4000.
		return 2000;
	}
	
	@Override
	public boolean isActive(Map<Object, Object> contextMap) {
		return true;
	}

	@Override
	public void buildPopupMenu(Map<Object, Object> contextMap, JPopupMenu popupMenu, LinkedList<Object> selectedPath) {

	}
	
	@Override
	public NodeEditor buildNodeEditor(Map<Object, Object> contextMap, LinkedList<Object> selectedPath) {
		NodeEditor nodeEditor = null;
	
		// A path that starts at the DSS root gets the plain editor. getFirst throws
		// NoSuchElementException on an empty path.
		if (selectedPath.getFirst() instanceof DssRootNode) {
			nodeEditor = new DssNodeEditor();
			nodeEditor.fillForm(contextMap, selectedPath);
		} else {
			// Otherwise, any DssRootNode after index 0 selects the post editor. Each match builds
			// a new editor, so the last match is returned; null is returned when there is no
			// match.
			for(int i=1; i<selectedPath.size(); i++){
				if (selectedPath.get(i) instanceof DssRootNode) {
					nodeEditor = new PostDssNodeEditor();
					nodeEditor.fillForm(contextMap, selectedPath);
				}
			}
		}
		
		return nodeEditor;
	}

	@Override
	public LinkedList<MutableTreeNode> getSourceTreeNodes(Map<Object, Object> contextMap) {
		return new LinkedList<MutableTreeNode>();
	}

}
