// Stand-in for the host framework's project tree node that handles project pane actions.
package com.rma.ui;

import java.awt.event.ActionListener;

/**
 * A node that handles project pane commands ("newobject", "deleteManager", ...) it supports.
 */
public interface ProjectPaneActionNode extends ActionListener
{
	boolean supportsAction(String actionId);
}
