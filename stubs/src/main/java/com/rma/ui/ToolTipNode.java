// Stand-in for the host framework's tree node that gives a tool tip.
package com.rma.ui;

import java.awt.event.MouseEvent;

public interface ToolTipNode
{
	String getToolTipText(MouseEvent event);
}
