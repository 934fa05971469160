/*
 * Forwards every selection change in the config editor tree to the editor's
 * treeSelectionChangedAction, without passing on any details of the event.
 */
package hec2.rts.editors.testing;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener
{
	final ComputeConfigFileEditor editor;

	TreeSelectionHandler(ComputeConfigFileEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public void valueChanged( TreeSelectionEvent evt)
	{
		editor.treeSelectionChangedAction();
	}

}
