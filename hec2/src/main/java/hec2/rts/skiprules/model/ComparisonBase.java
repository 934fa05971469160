/*
 * Comparison base whose saveData and loadData ignore the given XML element and return true; clone
 * returns a shallow copy, or null after a failure.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

public class ComparisonBase implements Cloneable
{
	public boolean saveData( Element parent )
    {
        return true;
    }

    public boolean loadData( Element comparisonBase )
    {
        return true;
    }

	public ComparisonBase clone()
	{
		ComparisonBase clone = null;
		try
		{
			clone = (ComparisonBase) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return clone;
	}
}
