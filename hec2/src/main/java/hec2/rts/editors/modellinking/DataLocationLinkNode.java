/*
 * Builds a tree of rows for a SwingX tree table from a list of data locations. The public
 * constructor makes a root that holds no location and adds one child per list entry. Each child
 * that is a DataLocationGroup adds its members as children in turn, so nested groups become nested
 * rows. The extract flag is handed down to every descendant. getValueAt maps five columns:
 * location, parameter, link, type and path.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DataLocationType;
import hec2.model.FileDataLocation;

import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

@SuppressWarnings("serial")
public class DataLocationLinkNode extends AbstractMutableTreeTableNode  
    implements TreeTableNode, Comparable<DataLocationLinkNode>
{
	private static final int COLUMN_LOCATION = 0;
	private static final int COLUMN_PARAMETER = 1;
	private static final int COLUMN_LINK = 2;
	private static final int COLUMN_TYPE = 3;
	private static final int COLUMN_PATH = 4;
	private DataLocation location;
	/**
	 * Copied into every child node, because only nodes with a location ever read it.
	 */
	private boolean showExtractOption; // show the extract-list option for unlinked locations
	
	/**
	 * Root constructor: location stays null, so every cell of this row is "". The list must not be
	 * null, because addLocations calls size() on it without a check.
	 */
	public DataLocationLinkNode(List<DataLocation> locationList, boolean showExtractOption) {
		super();
		this.showExtractOption = showExtractOption;
		addLocations(locationList);		
	}
	
	
	private void addLocations(List<DataLocation> locationList) {		
		for (int i = 0; i < locationList.size(); i++) {
			DataLocation dl = locationList.get(i);
			DataLocationLinkNode node = new DataLocationLinkNode(dl, showExtractOption);
			add(node);
		}
	}
	
	/**
	 * super(dl) stores the location as the node's user object. Group locations recurse through
	 * addGroupMembers, so a group inside a group is expanded too.
	 */
	private DataLocationLinkNode(DataLocation dl, boolean showExtractOption) {
		super(dl);
		location = dl;
		this.showExtractOption = showExtractOption;
		if ((location instanceof DataLocationGroup))
			addGroupMembers();
	}
	
	private void addGroupMembers() {
		DataLocationGroup group = (DataLocationGroup)location;
		
		int n = group.size();
		for (int i = 0; i < n; i++) {
			DataLocation dl = group.get(i);
			DataLocationLinkNode node = new DataLocationLinkNode(dl, showExtractOption);
			add(node);
		}		
	}
	
	
	@Override
	public Object getValueAt(int column) {
		if (location == null) {
			return "";
		}
		
		switch (column) {
			case COLUMN_LOCATION:
				return location;
			case COLUMN_PARAMETER:
				return location.getParameter();
			case COLUMN_LINK:
				// Link text is the model prefix plus the linked location, for example model M and
				// location X give "M:X". With no linked location the prefix is dropped and the
				// cell shows the extract option or "".
				String prefix = "";
				if (location.getModelToLinkTo() != null)
					prefix = location.getModelToLinkTo() + ":";
				
				DataLocation link = location.getLinkedToLocation();
				if (link != null) {
					return prefix.concat( link.toString() );
				}
				if (showExtractOption == true) {
					return ModelLinkingEditor.EXTRACT_LIST_OPTION;
				}
				return "";
			case COLUMN_TYPE:
				return location.getType();
			case COLUMN_PATH:
				// DSS-backed types show their DSS path, file locations show their filename, and
				// every other type shows "".
				DataLocationType type = location.getType();
				if (type == DataLocationType.TIME_SERIES ||
					type == DataLocationType.PAIRED_DATA ||
					type == DataLocationType.GRID)
				{
					return location.getDssPath();
				}
				if (location instanceof FileDataLocation) {
					FileDataLocation fdl = (FileDataLocation)location;
					return fdl.getFilename();
				}
				return "";
			default:
				return "";
		}
	}
	
	@Override
	public int getColumnCount() {
		return 5;
	}
	
	public DataLocation getDataLocation() {
		return location;
	}
	
	/**
	 * Orders rows by location name. Both nodes need a non-null location, so a root node cannot be
	 * compared.
	 */
	@Override
	public int compareTo(DataLocationLinkNode other) {
		return location.getName().compareTo(other.getDataLocation().getName());
	}
	
}
