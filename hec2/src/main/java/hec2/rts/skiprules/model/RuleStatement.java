/*
 * One rule line made of a heading and optional text, which can be cloned and saved as two XML
 * attributes. The heading is limited to a fixed list and falls back to COMMENT. hasText decides
 * from the heading whether text is stored, returned or saved, so the heading must be set before
 * the text.
 */
package hec2.rts.skiprules.model;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class RuleStatement implements Cloneable
{
	public static final String RuleIF = "IF";
	public static final String RuleEND = "END";
	public static final String RuleELSEIF = "ELSEIF";
	public static final String RuleELSE = "ELSE";
	public static final String RuleSKIP = "SKIP";
	public static final String RuleAND = "AND";
	public static final String RuleOR = "OR";
	public static final String RuleOPENP = "(";
	public static final String RuleCLOSEP = ")";
	public static final String RuleCOMMENT = "COMMENT";
	
	/**
	 * The lookup uses equals, so matching is case sensitive: "if" is not in the list and becomes
	 * COMMENT.
	 */
	private static final List<String> knownHeadings = Arrays.asList
	(
		new String[] 
		{
			RuleIF,
			RuleEND,
			RuleELSEIF,
			RuleELSE,
			RuleSKIP,
			RuleAND,
			RuleOR,
			RuleOPENP,
			RuleCLOSEP,
			RuleCOMMENT
		}
	);
	
	public static final String TextNotSet = "** Not Set **";
	
	private String heading = RuleCOMMENT;
	private String text = TextNotSet;
	
	public RuleStatement()
	{
		
	}
	
	public RuleStatement(String heading)
	{
		setHeading(heading);
	}

	public RuleStatement(String heading, String text)
	{
		setHeading(heading);
		setText(text);
	}
	
	public void setHeading(String heading)
	{
		// Validate 
		int index = knownHeadings.indexOf(heading);
		// For an unknown or null heading, the recursive call uses COMMENT. COMMENT is in the list,
		// so the recursion ends after one step.
		if (index >= 0)
			this.heading = knownHeadings.get(index);
		else
			setHeading(RuleCOMMENT);
	}
	
	public String getHeading()
	{
		return heading;
	}
	
	public boolean hasText()
	{
		String currentHeading = getHeading(); 
		
		// ELSE, ")" and END carry no text, and every other heading does.
		if (RuleELSE.equals(currentHeading) || RuleCLOSEP.equals(currentHeading) || RuleEND.equals(currentHeading))
			return false;
		return true;
	}
	
	public void setText(String text)
	{
		// This is ignored for headings without text, so the constructors set the heading first,
		// otherwise the text would be judged against the default COMMENT heading.
		if (hasText())
			this.text = text;
	}
	
	public String getText()
	{
		if (hasText())
			return text;
		else
			return "";
	}

	/**
	 * 
	 * @param text - an expression e.g [SW104 - RIVER].Flow15Mindelayed
	 * @return true if the statement's text contains the given text
	 */
	public boolean containsText(String text)
	{
		// Plain substring search, for example text "[SW104 - RIVER].Flow" contains "SW104".
		return getText().indexOf(text) >= 0;
	}
	
	@Override
	public String toString()
	{
		// A heading without text gives "" here and not null, so ELSE prints as "ELSE:". IF with
		// text x prints as "IF:x".
		return getHeading() + (getText() == null ? "" : ":" + getText());
	}
	
	public RuleStatement clone()
	{
		RuleStatement copy = null;
		
		try
		{
			copy = (RuleStatement)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return copy;
		}
		copy.setHeading(getHeading());
		copy.setText(getText());

		return copy;
	}
	
	public boolean saveData(Element parent)
	{
		parent.setAttribute("Heading", getHeading());
		// The Text attribute is left out for headings without text. A null text is saved as an
		// empty string.
		if (hasText())
			parent.setAttribute("Text", getText() == null ? "" : getText());
		
		return true;
	}

	public boolean loadData(Element parent)
	{
		String heading;
		String text;
		
		heading = parent.getAttributeValue("Heading");
		text = parent.getAttributeValue("Text");
		
		// The heading is set before the text so that hasText checks the loaded heading. A missing
		// Text attribute sets null text.
		setHeading(heading);
		setText(text);
		
		return true;
	}
}
