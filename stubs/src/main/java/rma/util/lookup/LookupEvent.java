// Stand-in for the host framework's event sent when a lookup result changes.
package rma.util.lookup;

import java.util.EventObject;

public class LookupEvent extends EventObject
{
	public LookupEvent(Lookup.Result<?> source)
	{
		super(source);
	}
}
