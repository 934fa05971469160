/*
 * Comparison value with no fields. clone returns a shallow copy, or null after printing the stack
 * trace. saveData and loadData only print a console notice and return true without touching the
 * element.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

public class ComparisonValue implements Cloneable
{
	public ComparisonValue()
	{
	}

	public ComparisonValue clone()
	{
		ComparisonValue value = null;
		try
		{
			value = (ComparisonValue) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return value;
	}

    public boolean saveData( Element parent )
    {
        System.out.println( "ComparisonValue.saveData TODO implement me" );
        return true;
    }

    public boolean loadData( Element childNode )
    {
        System.out.println( "loadData TODO implement me" );
        return true;
    }
}
