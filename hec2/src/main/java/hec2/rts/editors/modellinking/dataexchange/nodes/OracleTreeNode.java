package hec2.rts.editors.modellinking.dataexchange.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

/*
Tree node for the Oracle item in the Model Linking node tree.
*/
public class OracleTreeNode extends DefaultMutableTreeNode 
{
	public OracleTreeNode()
	{
		// The user object "Oracle" is also the label the tree shows.
		super("Oracle");
	}
}
