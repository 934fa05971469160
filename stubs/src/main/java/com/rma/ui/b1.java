// Stand-in for the host framework's analysis tab of the main window.
package com.rma.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * An empty tab of the main window for analysis tools; a program that has none returns null
 * where the main window asks for it.
 */
public class b1 extends JPanel
{
	public b1()
	{
		super(new BorderLayout());
	}
}
