// Stand-in for the host framework's listener to lookup results.
package rma.util.lookup;

import java.util.EventListener;

public interface LookupListener extends EventListener
{
	void resultChanged(LookupEvent ev);
}
