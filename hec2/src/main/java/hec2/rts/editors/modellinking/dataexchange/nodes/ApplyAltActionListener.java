/*
 * Passes any action to ModelPluginPostEditor.deleteSelectedRowOf with the editor stored at
 * construction; the event itself is not read.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAltActionListener implements ActionListener
{
	final ModelPluginPostEditor editor;

	ApplyAltActionListener(ModelPluginPostEditor editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		ModelPluginPostEditor.deleteSelectedRowOf(editor);
	}
}
