/*
 * Handler that asks the panel's editor owner to show its property panel.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractTreePanel$5 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$5(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ExtractTreePanel.getEditorOwner(panel).showPropPanel();
	}
}
