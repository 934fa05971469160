// Stand-in for the host framework's content tree node that shows a description text.
package com.rma.ui;

/**
 * A content node showing "Description: " and the text.
 */
public class DescriptionContentNode extends DefaultContentNode
{
	public DescriptionContentNode(String description)
	{
		super(description);
	}

	@Override
	public String toString()
	{
		Object text = getUserObject();
		return "Description: " + (text != null ? text : "");
	}
}
