/*
 * Builds a two-column tree of location rows, showing name and parameter, for a SwingX tree table.
 * A root built from a list holds no location and has one child per entry. Group locations expand
 * recursively into their members.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;

import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/**
 * A TreeNode for a DataLocation that only covers 2 columns: name and parameter.
 *
 */
@SuppressWarnings("serial")
public class SimpleDataLocationNode extends AbstractMutableTreeTableNode  implements Comparable<SimpleDataLocationNode> 
{
	private static final int COLUMN_LOCATION = 0;
	private static final int COLUMN_PARAMETER = 1;
	private DataLocation location;
	
	public SimpleDataLocationNode(List<DataLocation> locationList) {
		super();
		addLocations(locationList);		
	}
	
	
	/**
	 * A null list leaves the root with no children. The root's own cells are always "", because
	 * its location is null.
	 */
	private void addLocations(List<DataLocation> locationList) {
		if (locationList == null)
			return;
		
		for (int i = 0; i < locationList.size(); i++) {
			DataLocation dl = locationList.get(i);
			SimpleDataLocationNode node = new SimpleDataLocationNode(dl);
			add(node);
		}
	}
	
	/**
	 * Each group adds its members as children, and nested groups recurse through this constructor.
	 */
	private SimpleDataLocationNode(DataLocation dl) {
		super(dl);
		location = dl;
		if ((location instanceof DataLocationGroup))
			addGroupMembers();
	}
	
	private void addGroupMembers() {
		DataLocationGroup group = (DataLocationGroup)location;
		
		int n = group.size();
		for (int i = 0; i < n; i++) {
			DataLocation dl = group.get(i);
			SimpleDataLocationNode node = new SimpleDataLocationNode(dl);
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
			default:
				return "";
		}
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	public DataLocation getDataLocation() {
		return location;
	}
	
	/**
	 * Sorts by location name. The root has a null location and cannot be compared.
	 */
	@Override
	public int compareTo(SimpleDataLocationNode other) {
		return location.getName().compareTo(other.getDataLocation().getName());
	}
	
}
