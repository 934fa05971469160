/*
 * Tree node whose user object is the fixed label "DSS".
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

public class DssRootNode extends DefaultMutableTreeNode
{
    public DssRootNode()
    {
        super("DSS");
    }
}
