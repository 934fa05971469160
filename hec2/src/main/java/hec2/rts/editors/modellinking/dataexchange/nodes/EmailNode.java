package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.data.Email;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree Node for an Email that can be used be DataExchange.
 */
public class EmailNode extends DefaultMutableTreeNode
{
	private Email _email;

	/**
	 * The tree label is the email's description, so email must not be null.
	 */
	public EmailNode(Email email)
	{
		super(email.getDescription());
		_email = email;
	}

	public Email getEmail()
	{
		return _email;
	}
}
