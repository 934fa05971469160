/*
 * Condition rule whose entry type is the fixed label AND.
 */
package hec2.rts.skiprules.model;

public class AndRule extends ConditionRule
{
	
	@Override
	public String getEntryType()
	{
		
		return "AND";
	}

}
