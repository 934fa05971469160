package hec2.rts.ui.synchronize;

import hec2.rts.action.watershedsynch.SyncDialog;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.model.Watershed;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import rma.swing.tree.CheckBoxNode;

/**
 *manages the selection of the root Watershed node in the Tree. Need to handle
 *the logic of selecting all root watershed children
 */
public class RootCheckBoxNode extends LogicalBlockNode
{
    private final SyncDialog _syncDialog;

    private Watershed _watershed;

    public RootCheckBoxNode(SyncDialog sd, Watershed wshed)
    {
        super(wshed.getName(), true, sd.getLogicalBlockTree(), wshed.getProjectDirectory());
        _syncDialog = sd;
        _watershed = wshed;
    }

    /**
     * select/unselect this node and all of its check box children, except the forecast node
     *
     * @param tag the new selection state
     */
    @Override
    public void setSelected(boolean tag)
    {
        // Stores the root's own state before passing it on, so a leaf root still reports it
        // through isSelected.
        _selected = tag;

        // Tells the tree model this node changed so the tree repaints its check box.
        if (getTree() != null)
        {
            TreeModel tmodel = getTree().getModel();
            if (tmodel instanceof DefaultTreeModel)
                ((DefaultTreeModel) tmodel).nodeChanged(this);
        }
        // get all of the children as well
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            TreeNode node = this.getChildAt(i);
            if (node instanceof CheckBoxNode)
            {
                // The forecast node is skipped, so selecting or clearing the root leaves its state
                // unchanged.
                if (node != _syncDialog.getForecastNode())
                {
                    ((CheckBoxNode) node).setSelected(tag);
                }
            }
        }
    }

    public boolean isSelected()
    {
        if (this.isLeaf())
        {
            return _selected;
        }

        // Starts true, so a root whose children are not check boxes reads as selected.
        boolean tag = true;
        // look at all of the children to see if they are all selected
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            TreeNode node = this.getChildAt(i);
            if (node instanceof CheckBoxNode)
            {
                if (!((CheckBoxNode) node).isSelected())
                {
                    // An unselected forecast node does not clear the root; only the other check
                    // box children decide its state.
                    if (node != _syncDialog.getForecastNode())
                    {
                        tag = false;
                        break;
                    }
                }
            }
        }
        return tag;
    }
}
