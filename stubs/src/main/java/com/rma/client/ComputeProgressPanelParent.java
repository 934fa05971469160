// Stand-in for the host framework's owner of a compute progress panel.
package com.rma.client;

import javax.swing.JButton;

public interface ComputeProgressPanelParent
{
	JButton getCloseCancelButton();
}
