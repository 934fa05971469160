// Stand-in for the host framework's project tree node that has content nodes to show below.
package com.rma.ui;

import java.util.List;

public interface HasContentNode
{
	/** The nodes the content tree shows while this node is selected. */
	List getContentNodes();

	/** Whether the content tree opens all its rows. */
	boolean shouldExpandContentTree();
}
