/*
 * Condition rule whose entry type is an opening parenthesis label.
 */
package hec2.rts.skiprules.model;

public class OpenParenRule extends ConditionRule
{
	@Override
	public String getEntryType()
	{
		return "(";
	}

}
