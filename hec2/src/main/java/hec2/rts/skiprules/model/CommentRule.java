/*
 * Rule that holds free comment text, shows it as its entry string and writes it to XML. A null
 * comment displays as an empty string and is saved as an entry element with no child.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

public class CommentRule extends Rule
{
	private String comments;
	
	public String getEntryType()
	{
		// The registry lookup matches the exact runtime class name, so only CommentRule itself
		// maps to COMMENT.
		return RuleTypeRegistry.getTypeForRule(this);
	}

	public String getEntryString()
	{
		if (comments == null)
			return "";
		else
			return comments;
	}
	
	public String getComments() {
		return comments;
	}

	public void setComments(String newComment) {
		
		this.comments = newComment;
	}
	
	@Override
	public boolean saveData(Element parent)
	{
		// The outer element and the child are both named by the registered type, because
		// getEntryType returns that same lookup.
		Element entryElement = new Element(RuleTypeRegistry.getTypeForRule(this));
		
		if (comments!= null) {
			Element commentElement = new Element (getEntryType());
			commentElement.setText(comments);
			entryElement.addContent(commentElement);
		}
		parent.addContent(entryElement);
		return true;
		
	}
	
	@Override
	public boolean loadData(Element parent)
	{
		if (parent==null)
			return false;
		comments = parent.getText();
		return true;
	}


}
