// Stand-in for the host framework's owner of a record path selector.
package com.rma.editors;

/**
 * Told when a DSSListSelector closes: ok is true when the user pressed OK.
 */
public interface DSSListSelectorParent
{
	void dssListSelectorClosed(boolean ok, DSSListSelector selector);
}
