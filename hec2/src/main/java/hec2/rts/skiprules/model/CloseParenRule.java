/*
 * Condition rule whose entry type is a closing parenthesis label.
 */
package hec2.rts.skiprules.model;

public class CloseParenRule extends ConditionRule

{
	@Override
	public String getEntryType()
	{
		return ")";
	}
}
