// Stand-in for the host framework's data-exchange editor: contributes nodes, popup menu items and
// node editors to the mapping tree. Implementations are found as services of this interface.
package hec.dataexchange.services.ui;

import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

public interface DataExchangeNodeFactory
{
	LinkedList<MutableTreeNode> getRootTreeNodes(Map<Object, Object> contextMap);

	LinkedList<MutableTreeNode> getSourceTreeNodes(Map<Object, Object> contextMap);

	LinkedList<MutableTreeNode> getDestinationTreeNodes(Map<Object, Object> contextMap);

	int getPosition(Map<Object, Object> contextMap);

	boolean isActive(Map<Object, Object> contextMap);

	void buildPopupMenu(Map<Object, Object> contextMap, JPopupMenu popupMenu, LinkedList<Object> selectedPath);

	NodeEditor buildNodeEditor(Map<Object, Object> contextMap, LinkedList<Object> selectedPath);
}
