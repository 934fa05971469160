// Stand-in for the host framework's panel that can be copied for a second view.
package com.rma.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose subclasses return a copy of themselves from clone(). The base copy is an empty
 * panel with the same layout class.
 */
public class CloneablePanel extends JPanel implements Cloneable
{
	public CloneablePanel()
	{
		super();
	}

	public CloneablePanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public CloneablePanel clone()
	{
		return new CloneablePanel();
	}
}
