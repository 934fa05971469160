/*
 * Handler that asks the owning panel to create a new group through its newGroup method.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractTreePanel$1 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$1(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.newGroup();
	}
}
