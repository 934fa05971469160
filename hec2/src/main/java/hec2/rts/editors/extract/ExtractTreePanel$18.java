/*
 * Handler that runs every group by delegating to the owning panel's runAll method.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractTreePanel$18 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$18(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.runAll();
	}
}
