/*
 * Tree-table node for one data location. Its columns map to the location itself, its parameter,
 * the model it is linked to, and the linked model's data location. Reads resolve the linked model
 * from a stored one-based model index, from a "program-name" string, or from the F part of the
 * linked DSS path, and they may create a linked location and fire a change. Writes store the
 * chosen model and its index, or clear the link, on the DataLocation the node wraps. The shared
 * ModelLinkingTableModel can be replaced for a whole subtree.
 */
package hec2.rts.editors.modellinking;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DssDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class DataLocationNode extends AbstractMutableTreeTableNode {

    private String[] headers;
    private DataLocation location;
    protected ModelLinkingTableModel _treeModel;
    /**
     * A single DSS pathname parser is reused across calls, and each read overwrites it.
     */
    private DSSPathname pathname = new DSSPathname();

    public DataLocationNode(ModelLinkingTableModel treeModel, DataLocation location)
    {
        super(location);
        _treeModel = treeModel;
        
        this.location = location;

        //get headers from model
        headers = ModelLinkingTableModel._headers;
    }

    /**
     * This method returns object value at specified column. Type
     * of value depends on type of column.
     */
    public Object getValueAt(int column)
    {
    	if (location == null) return "";
    	
    	DataLocation currentLocation = location;
    	DataLocation previousLocation = currentLocation.getLinkedToLocation();
    	ModelAlternative selectedMA = null;
    	List moadels = _treeModel.getModelAlternatives();
    	
        switch (column)
        {
            case 0: // data location column
                return location;
                
            case 1: // parameter column
            	return currentLocation.getParameter();
            	
            case 2: // model to link to column
            	int maSelectedIdx = -1;
            	int prevLinkIdx = currentLocation.getPrevModelIndex();
            	// -99 or less means no previous link index is stored
            	if (prevLinkIdx <= -99) {
	            	// When no index is stored, modelToLinkTo is matched against each alternative's
	            	// "program-name" without regard to case. If there is no name at all, the cell
	            	// shows the extract option.
	            	String modelToLinkTo = currentLocation.getModelToLinkTo();
	            	if (modelToLinkTo == null) {
	            			return ModelLinkingEditor.EXTRACT_LIST_OPTION;
	            	}
	            	for (int i = 0, maSize = moadels.size(); i < maSize; i++) {
	            		ModelAlternative ma = (ModelAlternative) moadels.get(i);
	            		if (ma != null && modelToLinkTo.equalsIgnoreCase(ma.getProgram().concat("-").concat(ma.getName()))) {
	            			selectedMA = ma;
	            			maSelectedIdx = i;
	            			break;
	            		}
	            	}
	            	if (maSelectedIdx == -1 && previousLocation != null) {
	            		pathname.setPathname(previousLocation.getDssPath());
	            		String fpart = pathname.getFPart();
	            		if (fpart != null && !fpart.isEmpty()) {
	            			// As a fallback, the index is derived from the F part length of the
	            			// linked DSS path. For example, an F part of 6 characters gives
	            			// (6/2)-1 = 2. Results outside the alternatives list are dropped.
	            			maSelectedIdx = (fpart.length() / 2) - 1;
	            			if (maSelectedIdx < 0 || maSelectedIdx >= moadels.size()) {
	            				maSelectedIdx = -1;
	            			}
	            		}
	            	}
            	}
            	else {
            		// The stored index is one-based, so 3 selects alternative 2. A stored value of
            		// 0, or a negative value above -99, means no model and shows the extract
            		// option.
            		maSelectedIdx = prevLinkIdx - 1;
            		if (maSelectedIdx < 0) {
            			return ModelLinkingEditor.EXTRACT_LIST_OPTION;
            		}
            		if (maSelectedIdx < moadels.size()) {
            			selectedMA = (ModelAlternative) moadels.get(maSelectedIdx);
            		}
            	}
            	// If a model was found but there is no linked location yet, one is created from
            	// that alternative and a change event is fired, so later reads find a link.
            	if (previousLocation == null && selectedMA != null) {
            		currentLocation.setLinkedToLocation(new DataLocation(selectedMA, null, null));
            		_treeModel.fireNodeChanged(this);
            	}
            	// The same index also selects the program order item of the current forecast run.
            	// An index beyond that list shows the extract option.
            	if (maSelectedIdx < 0 || maSelectedIdx >= 
            		_treeModel.getCurrentForecastRun().getProgramOrder().getProgramOrderItemList().size()) {
            		return ModelLinkingEditor.EXTRACT_LIST_OPTION;
            	}
            	ProgramOrderItem poi = 
            		_treeModel.getCurrentForecastRun().getProgramOrder().getProgramOrderItemList().get(maSelectedIdx);
            	return new MatchedProgramOrderItem(poi, selectedMA);
            
            case 3: // model data location column
            	// Unlinked locations, and those set to the extract option, show their own DSS
            	// path.
            	if (previousLocation == null || ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(currentLocation.getModelToLinkTo())) {
            		return currentLocation.getDssPath();
            	}
            	else {
            		// A linked DssDataLocation, or any linked location that already has a DSS
            		// path, is returned as it is. Only a linked location without a path is filled
            		// in below.
            		if (previousLocation instanceof DssDataLocation)
            			return previousLocation;
            		if (previousLocation != null && previousLocation.getDssPath() != null)
            			return previousLocation;
                	String dataLocDssPath = currentLocation.getDssPath();
                	pathname.setPathname(dataLocDssPath);
                	pathname.getFPart();
                	
                	// try to find the correct model alternative based on the list of forecast model alternatives and
                	// relative previous model
                	int modelIdx = currentLocation.getPrevModelIndex() - 1;
                	// Only a valid one-based index leads to a lookup. The linked location's name,
                	// parameter and path are then copied from the matching output location of that
                	// model's plugin.
                	if (modelIdx > -1 && modelIdx < moadels.size()) {
	                	selectedMA = (ModelAlternative) moadels.get(modelIdx);
	                	if (selectedMA == null) {
	                		// A null entry in the alternatives list falls back to resolving the
	                		// model by its model-to-link name.
	                		selectedMA = resolveModelAlternative(currentLocation);
	                	}
	                	if (selectedMA == null) {
	                		return previousLocation.toString();
	                	}
	                	RtsPlugin mi = (RtsPlugin) RtsPluginManager.getPlugin(selectedMA.getProgram());
	                	if (mi != null) {
		                	List dataLocLst = _treeModel.getOutputDataLocations(mi, selectedMA);
		                	DataLocation foundDL = _treeModel.getDataLocation(dataLocLst, currentLocation); 
		                	if (foundDL != null) { 
		                		previousLocation.setName(foundDL.getName());
		                		previousLocation.setParameter(foundDL.getParameter());
		                		previousLocation.setDssPath(foundDL.getDssPath());
		                	}
	                	}
                	}
                	return previousLocation;
            	}
            	
            default:
                return null;
        }

    }

    /**
     * Looks up alternatives by the F part parsed from the model-to-link name and takes the first
     * one. If it has no compute options it is given new ones, and it gets its F part from the
     * current forecast run before being attached to the linked location, which must exist. The
     * method returns the linked location's alternative, which stays as before when nothing
     * matches.
     */
    private ModelAlternative resolveModelAlternative(DataLocation dl) {
    	String modelToLinkTo = dl.getModelToLinkTo();
    	if (modelToLinkTo == null) {
    		return null;
    	}
    	String fPart = _treeModel.parseModelToLinkTo(modelToLinkTo);
    	List maLst = _treeModel.getModelAlternatives(fPart);
    	DataLocation previousDl = dl.getLinkedToLocation();
    	if (!maLst.isEmpty()) {
    		ModelAlternative ma = (ModelAlternative) maLst.get(0);
    		if (ma.getComputeOptions() == null)
    			ma.setComputeOptions(new ComputeOptions());
    		ma.setFpart(_treeModel.getCurrentForecastRun().getFPart(ma));
    		previousDl.setModelAlternative(ma);
    	}
    	return previousDl.getModelAlternative();
	}

	/**
     * This method returns count of columns.
     */
    public int getColumnCount()
    {
    	if(headers != null)
    	{
    		return headers.length;
    	}
        return 0;

    }

    /**
     * This method sets the new value for a node at specified column.
     */
    public void setValueAt(Object aValue, int column)
    {

        // Out-of-range columns are ignored, and a null value is treated as an empty string.
        if (column < 0 || column >= headers.length) return;
        
        if(aValue == null) aValue  = "";

        DataLocation currentLocation = location;

		List moadels = _treeModel.getModelAlternatives();


        switch (column)
        {
            case 2: // model to link to column
            	String modelToLinkTo = currentLocation.getModelToLinkTo();
            	// The out-of-date flag is cleared unless the new value equals the stored name
            	// string. A MatchedProgramOrderItem never equals a String, so picking one always
            	// clears the flag.
            	if (modelToLinkTo == null || !modelToLinkTo.equals(aValue)) {
            		currentLocation.setOutOfDate(false);
            	}
            	if (aValue instanceof MatchedProgramOrderItem) {
	                currentLocation.setModelToLinkTo(((MatchedProgramOrderItem) aValue).toString());
	                // The index is stored one-based, so an alternative missing from the list
	                // (indexOf returns -1) stores 0, which reads back as no model. A fresh linked
	                // location for that alternative replaces the old one.
	                currentLocation.setPrevModelIndex(moadels.indexOf(((MatchedProgramOrderItem) aValue).mAlt) + 1);
	            	currentLocation.setLinkedToLocation(
	            			new DataLocation(((MatchedProgramOrderItem) aValue).mAlt, null, null));
            	}
            	else {
	                // Any other value, such as the extract option, is stored by its text. It drops
	                // the link and stores index -1, which getValueAt then shows as the extract
	                // option.
	                currentLocation.setModelToLinkTo(aValue.toString());
	            	currentLocation.setLinkedToLocation(null);
	                currentLocation.setPrevModelIndex(-1);
            	}
                break;
            case 3: // model data location column
        		DataLocation prevDl = currentLocation.getLinkedToLocation();
        		// Column 3 takes a DataLocation as the new link, while an empty string (also what
        		// a null became) clears the link. Any other value leaves the link unchanged.
        		if (prevDl == null || !prevDl.equals(aValue))  {
        			currentLocation.setOutOfDate(false);
        		}
        		if (aValue instanceof DataLocation) {
        			currentLocation.setLinkedToLocation((DataLocation) aValue);
        		}
        		else if (aValue == null || "".equals(aValue)) {
        			currentLocation.setLinkedToLocation(null);
        		}
                break;

        }
         
    }

    /**
     * Builds the path by walking parents up to the root and then reversing the list, so the root
     * comes first, as TreeModelEvent expects.
     */
    public TreePath getPath() {
        List nodes = new ArrayList();
        TreeNode node = this;
        while( node != null )
        {
          nodes.add(node);
          node = node.getParent();
        }
       Collections.reverse(nodes);
       TreePath tp = new TreePath(nodes.toArray());
       return tp;
    }
    public void removeAllChildren(){
    	// Removes children from the last index down, so the remaining indices stay valid while
    	// removing.
    	int start = getChildCount()-1;
    	for(int i=start;i>=0;i--){
    		remove(i);
    	}
    }
    /**
     * Sets the model on this node and recursively on every DataLocationNode child, so a whole
     * subtree can move to another table model.
     */
    public void setModelLinkingTreeTableModel(ModelLinkingTableModel treeModel) {
    		_treeModel = treeModel;
    		int childCount = getChildCount();
    		if( childCount > 0 )
    		{
    			for( int i = 0; i < childCount; i++ )
    			{
    				TreeTableNode node = getChildAt(i);
    				if( node instanceof DataLocationNode )
    				{
    					((DataLocationNode)node).setModelLinkingTreeTableModel(treeModel);
    				}
    			}
    		}
    		
    }
    public DataLocation getDataLocation() {
    	return location;
    }
    public boolean isLeaf() {
    	return !(location instanceof DataLocationGroup);
    }
}
