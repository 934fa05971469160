package hec2.rts.skiprules.model;

/**
 * Condition rule whose entry type is the label ELSE IF.
 */
public class ElseIfRule extends ConditionRule
{
	@Override
	public String getEntryType()
	{
		return "ELSE IF";
	}

}
