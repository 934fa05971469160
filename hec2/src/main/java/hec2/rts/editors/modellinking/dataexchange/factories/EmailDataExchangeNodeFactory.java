/*
 * Supplies the email branch of the data-exchange tree. The default editor gets an empty
 * EmailRootNode. The "post" editor gets a root filled with one EmailNode for each email action in
 * the configuration's post exchange. Popup menus let the user add an email under the root or
 * delete one. Each menu action changes the configuration through the root node and then reloads
 * the visible tree model from the affected node. Node editors are built only for individual email
 * nodes.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.data.PostExchange;
import hec.dataexchange.services.ui.DataExchangeNodeFactory;
import hec.dataexchange.services.ui.NodeEditor;

import hec2.rts.editors.modellinking.dataexchange.nodes.EmailNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.EmailNodeEditor;
import hec2.rts.editors.modellinking.dataexchange.nodes.EmailRootNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class EmailDataExchangeNodeFactory implements DataExchangeNodeFactory {

	public LinkedList<MutableTreeNode> getRootTreeNodes(Map<Object, Object> contextMap) {
		String strEditor = (String)contextMap.get("Editor");
		LinkedList<MutableTreeNode> treeNodes = new LinkedList<MutableTreeNode>();

		// The root appears in the default editor only, with no "Editor" key, and has no children
		// there.
		if (strEditor==null) {
			EmailRootNode rootNode = new EmailRootNode();
			treeNodes.add(rootNode);
		}
		
		return treeNodes;
	}

	public int getPosition(Map<Object, Object> contextMap) {
		// A fixed position, after the DSS factory's 2000.
		return 4000;
	}

	@Override
	public boolean isActive(Map<Object, Object> contextMap) {
		return true;
	}
	@Override
	public void buildPopupMenu(final Map<Object, Object> contextMap, final JPopupMenu popupMenu, final LinkedList<Object> selectedPath) {
		// The parameters and lastObj are final so the anonymous listeners can still read them when
		// the item is clicked, after this method has returned.
		final Object lastObj = selectedPath.getLast();
		if(lastObj instanceof EmailRootNode){
			JMenuItem mi = new JMenuItem("New");
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The configuration is looked up at click time from the
					// "dataexchange-configuration" entry.
					DataExchangeConfiguration configuration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");
					EmailRootNode emailNode = (EmailRootNode)lastObj;
					emailNode.createNewEmail(configuration);
					// The tree is reloaded from the changed node only when the menu was opened
					// from a JTree. That tree's model must be a DefaultTreeModel, or the cast
					// fails.
					Component comp = popupMenu.getInvoker();
					if(comp instanceof JTree){
						JTree tree = (JTree)comp;
						DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
						model.reload(emailNode);
					}
				}
			});
			popupMenu.add(mi);
		} else if(lastObj instanceof EmailNode){
			JMenuItem mi = new JMenuItem("Delete");
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DataExchangeConfiguration configuration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");
					EmailNode emailNode = (EmailNode)lastObj;
					// Deletion goes through the node's parent, which must be an EmailRootNode. The
					// reload starts at that root so the removed child disappears from view.
					EmailRootNode emailRootNode = (EmailRootNode)emailNode.getParent();
					emailRootNode.deleteEmail(configuration, emailNode);
					Component comp = popupMenu.getInvoker();
					if(comp instanceof JTree){
						JTree tree = (JTree)comp;
						DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
						model.reload(emailRootNode);
					}
				}
			});
			popupMenu.add(mi);
		}
	}
	
	public NodeEditor buildNodeEditor(Map<Object, Object> contextMap, LinkedList<Object> selectedPath) {
		EmailNodeEditor nodeEditor = null;
			
		// Only a selected EmailNode gets an editor; the root or any other node returns null.
		if(selectedPath.getLast() instanceof EmailNode){
			nodeEditor = new EmailNodeEditor();
			nodeEditor.fillForm(contextMap, selectedPath);
		}
		
		return nodeEditor;
	}
	
	public LinkedList<MutableTreeNode> getDestinationTreeNodes(Map<Object, Object> contextMap) {
		String strEditor = (String)contextMap.get("Editor");
		LinkedList<MutableTreeNode> treeNodes = new LinkedList<MutableTreeNode>();

		if(strEditor != null && strEditor.equals("post")){
			EmailRootNode rootNode = new EmailRootNode();
			// The post context must contain "dataexchange-configuration". A null post exchange
			// just leaves the root empty.
			DataExchangeConfiguration configuration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");
			PostExchange postExchange = configuration.getPostExchange();
			if(postExchange!=null){
				List<ExchangeAction> actionList = postExchange.getActions("email");
				for(ExchangeAction action : actionList){
					// Every action returned for "email" is cast to Email, so that list must hold
					// only Email actions.
					Email email = (Email)action;
					EmailNode emailNode = new EmailNode(email);
					rootNode.add(emailNode);
				}
			}
			treeNodes.add(rootNode);
		}
		return treeNodes;
	}

	@Override
	public LinkedList<MutableTreeNode> getSourceTreeNodes(Map<Object, Object> contextMap) {
		return new LinkedList<MutableTreeNode>();
	}

}
