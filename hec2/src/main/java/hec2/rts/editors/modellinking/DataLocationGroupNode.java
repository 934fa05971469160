/*
 * Tree-table node for a group of data locations. On construction it adds one child
 * DataLocationNode per location in the group, and each child shares the same table model. Editing
 * the group's model-to-link column or model-location column sets the group's own value, updates
 * the children, refreshes their location combos, and fires a single nodes-changed event covering
 * all children so the table repaints them together.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;

import javax.swing.event.TreeModelEvent;

public class DataLocationGroupNode extends DataLocationNode {

    public DataLocationGroupNode(ModelLinkingTableModel treeModel, DataLocationGroup dataLocationGroup)
    {
        super(treeModel, dataLocationGroup);
        addChildNodes();
    }
    
    public DataLocationGroup getDataLocationGroup()
    {
        return (DataLocationGroup)getUserObject();
    }

    private void addChildNodes()
    {
    	final DataLocationGroup dlg = getDataLocationGroup();
    	for (int i = 0; i < dlg.size(); ++i) {
    		DataLocation dl = dlg.get(i);
    		DataLocationNode dn = new DataLocationNode(_treeModel, dl);
    		add(dn);
    	}
    }
    
    /**
     *
     * This method set value at specific column and refreshes if required.
     */
    public void setValueAt(Object aValue, int column)
    {
        super.setValueAt(aValue, column);

        int childCount = getChildCount();

        switch (column)
        {
            // Column 2 copies the new model choice to every child before the combo refresh and the
            // event, so each child follows the group's choice.
            case 2: // model to link to column
	            {
		            int childIndices[] = new int[childCount];
		            Object changedChildren[] = new Object[childCount];
	
		            for (int i = 0; i < childCount; i++)
		            {
		                DataLocationNode childNode = (DataLocationNode)getChildAt(i);
		                childIndices[i] = getIndex(childNode);
		                changedChildren[i] = childNode;
		                childNode.setValueAt(aValue, column);
		            }
		
		            _treeModel.updateChildrenLocationCombo(this);
		
		            TreeModelEvent event =
		                new TreeModelEvent(this, getPath(), childIndices,
		                changedChildren);
		
		            _treeModel.fireNodesChanged(event);
	            }
                break;

            case 3: // model data location column
	            // Column 3 refreshes the children only when the value is a DataLocationGroup, and
	            // the children's own values are left as they are.
	            if(aValue instanceof DataLocationGroup)
	            {
		            int childIndices[] = new int[childCount];
		            Object changedChildren[] = new Object[childCount];
	
		            for (int i = 0; i < childCount; i++)
		            {
		                DataLocationNode childNode = (DataLocationNode)getChildAt(i);
		                childIndices[i] = getIndex(childNode);
		                changedChildren[i] = childNode;
		            }
	
		            _treeModel.updateChildrenLocationCombo(this);
		
		            TreeModelEvent event =
		                new TreeModelEvent(this, getPath(), childIndices,
		                changedChildren);
		
		            _treeModel.fireNodesChanged(event);
		            break;
	            }
        }

    }
    
    /**
     * Reported as a non-leaf even when the group has no children.
     */
    public boolean isLeaf() {
    	return false;
    }

}
