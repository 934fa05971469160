/*
 * Tree node labelled "Email" that groups EmailNode children and keeps them in step with the
 * PostExchange's "email" actions. Creating an email asks for a name in a modal dialog, creates the
 * action under that name and adds a child node wrapping it. Deleting one removes the action by the
 * node's text, then removes the child.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.PostExchange;

import hec2.rts.editors.NameEntryDialog;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that holds the email nodes of the post exchange.
 * 
 */
public class EmailRootNode extends DefaultMutableTreeNode
{
static int i = 0;
  public EmailRootNode()
  {
    super("Email");
  }
  
  /**
   * Create a new email action and add its node below this node
   */
  public void createNewEmail(DataExchangeConfiguration configuration)
  {
    // The dialog is modal, so setVisible blocks until it closes; only then does getName read the
    // entered name.
    NameEntryDialog newEmailDialog = new NameEntryDialog(null, "Create New Email", true);
    newEmailDialog.setVisible(true);
    String name = newEmailDialog.getName();
    if (newEmailDialog.isCanceled())
    {
      return;
    }
    PostExchange postExchange = configuration.getPostExchange();
    Email action = (Email) postExchange.newAction("email", name);
    EmailNode node = new EmailNode(action);
    add(node);
  }
  
  /**
   * Delete the email action and remove its node from this node
   */
  public void deleteEmail(DataExchangeConfiguration configuration, EmailNode node)
  {
    PostExchange postExchange = configuration.getPostExchange();
  	// Removes the "email" action whose name matches node.toString(), then detaches the node from
  	// this parent.
  	postExchange.deleteAction("email", node.toString());
  	remove(node);
  }

}
