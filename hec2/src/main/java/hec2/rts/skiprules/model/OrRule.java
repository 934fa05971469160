package hec2.rts.skiprules.model;

/**
 * Condition rule whose entry type is the label OR.
 */
public class OrRule extends ConditionRule

{

	@Override
	public String getEntryType()
	{
		
		return "OR";
	}

}
