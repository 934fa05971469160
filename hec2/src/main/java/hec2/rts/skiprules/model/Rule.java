package hec2.rts.skiprules.model;

import org.jdom.Element;

/**
 * Base of the skip rule entries: an entry type (its heading), the text shown for it, and its
 * XML form.
 */
public abstract class Rule implements Cloneable
{
	public abstract String getEntryType();

	public abstract String getEntryString();

	public abstract boolean saveData(Element parent);

	public abstract boolean loadData(Element parent);

	@Override
	public Rule clone()
	{
		try
		{
			return (Rule) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
