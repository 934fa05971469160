// Stand-in for the host framework's action offered by the project pane.
package com.rma.ui;

import javax.swing.Action;

public interface ProjectPaneAction extends Action
{
}
