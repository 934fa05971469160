// Stand-in for the host framework's base panel: a plain JPanel.
package com.rma.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class BasePanel extends JPanel
{
	public BasePanel()
	{
		super();
	}

	public BasePanel(LayoutManager layout)
	{
		super(layout);
	}
}
