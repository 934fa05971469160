package hec2.rts.editors.modellinking.dataexchange.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

/*
Tree node for the DSS item in the Model Linking node tree.
*/
public class DssTreeNode extends DefaultMutableTreeNode 
{

	public DssTreeNode() 
	{
		// The user object "DSS" is also the label the tree shows.
		super("DSS");
	}
}
