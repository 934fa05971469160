/*
 * Expands and selects one forecast run node in the config editor's tree. It works the same way as
 * the DSS node runnable, through ComputeConfigFileEditor's static accessors.
 */
package hec2.rts.editors.testing;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class ForecastNodeSelectRunnable implements Runnable
{
	final hec2.rts.editors.testing.ComputeConfigFileEditor.ForecastRunTreeNode node;
	final ComputeConfigFileEditor editor;
	
	ForecastNodeSelectRunnable( ComputeConfigFileEditor editor, hec2.rts.editors.testing.ComputeConfigFileEditor.ForecastRunTreeNode node)
	{
		super();
		this.editor = editor;
		this.node = node;
	}

	@Override
	public void run()
	{
		// The path runs from the root down to the node; with no path, the tree is left untouched.
		TreeNode[] paths = ComputeConfigFileEditor.getTreeModel( editor ).getPathToRoot( node );
		if(paths == null)
		    return;
		TreePath tpath = new TreePath( paths );

		// Expanding before selecting makes the node's row visible in the tree.
		ComputeConfigFileEditor.getConfigTree(editor).expandPath( tpath );
		ComputeConfigFileEditor.getConfigTree(editor).setSelectionPath( tpath );
	}

}
