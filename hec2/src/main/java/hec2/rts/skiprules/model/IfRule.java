/*
 * Condition rule whose entry type is the label IF.
 */
package hec2.rts.skiprules.model;

public class IfRule extends ConditionRule
{


	public String getEntryType()
	{

		return "IF";
	}

}
