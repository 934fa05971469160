package hec2.rts.skiprules.model;

/**
 * Condition rule whose entry type is the label ELSE.
 */
public class ElseRule extends ConditionRule
{

	
	public String getEntryType()
	{
		return "ELSE";
	}

}
