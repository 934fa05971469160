/*
 * Tree node whose user object is the fixed label "Oracle".
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

public class OracleRootNode extends DefaultMutableTreeNode
{
	public OracleRootNode()
	{
		super("Oracle");
	}
}
