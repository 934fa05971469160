/*
 * Keeps one zone's name, the names of its subbasins, grid cell coordinates and per-subbasin grid
 * cell data, plus a modified flag and a deprecated subbasin table. Subbasin names are matched
 * without regard to case when added or looked up by name. The per-subbasin cell data map is
 * matched by exact name. ZoneAverageComputer reads the sorted names and fills the cell data map on
 * demand, then reuses it on later computes.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec2.rts.plugins.standalone.impl.mfp.client.SortedTable;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stores a zone's name, its subbasin names and its grid cell data.
 *
 * Methods:
 *     containsSubbasin - returns true if the subbasin is in this zone
 *     getSubbasinNameList - returns list of subbasin names
 *     getSubbasinList - returns the deprecated subbasin table
 *     setName - sets the name member
 *     getName - gets the name member
 *     addSubbasinName - adds subbasin name to this zone
 *     setModified - sets modified flag
 *     isModified - returns modified flag
 *     getCells - returns vector of grid cell coordinates
 *     addCell - adds cell coordinates to vector of cell coordinates
 *
 */

public class Zone implements Cloneable {
    /**
     * Name of the zone
     */
    private String _name = null;
	/**
	 * Names are kept in insertion order, and addSubbasinName keeps out case-insensitive
	 * duplicates; getSubbasinNameList hands out this same list, so entries added through it skip
	 * that check.
	 */
	private List<String> _subbasinNameList;
    /**
     * Set to true if the zone has been modified
     */
	private transient boolean _modified = false;
    /**
     * X,Y grid cell coordinates that are in this zone
     */
	private transient Vector<Point> _cellList = new Vector<Point>();

    /**
     * Keyed by the exact subbasin name string, so a lookup with different letter case returns null
     * even where containsSubbasin would return true.
     */
    private transient Map<String, SubbasinCellData> _subbasinCellMap;
	@Deprecated
	protected transient SortedTable subbasinList = null;

	public Zone() {
		_subbasinNameList = new ArrayList<String>();
        _subbasinCellMap = new HashMap<>();
    }

	public Zone(String zoneName) {
		this();
		_name = zoneName;
	}

	@Override
	protected Object clone() {
		try {
			// super.clone copies fields by reference, so only the name list and the deprecated
			// table get their own copies; the cell list, the subbasin cell data map and the
			// modified flag's current value are carried over as they are.
			Zone z = (Zone) super.clone();

			if (subbasinList!=null)
				z.subbasinList = (SortedTable)subbasinList.clone();
			z._subbasinNameList = new ArrayList<String>();
			for (String name:_subbasinNameList) {
			    z._subbasinNameList.add(name);
            }
			return z;
		}
		catch(CloneNotSupportedException e) {
			return null;
		}
	}

	@Deprecated
	public boolean equalTo(Zone other) {
        // Names match ignoring case, and subbasins are compared only through the deprecated table:
        // equal sizes and every key of this table present in the other, so tables {A,B} and {B,A}
        // are equal but {A,B} and {A,C} are not.
        if ( _name.equalsIgnoreCase(other._name) ) {
			// They have the same name.
			// Now, do they have the same subbasins?
            if ( subbasinList==null && other.subbasinList==null )
            {
                return true;
            }
			else if ( subbasinList==null || other.subbasinList==null ) {
                return false;
            }
            else if ( subbasinList.size() == other.subbasinList.size() ) {
				Enumeration subbasinEnumerator = subbasinList.keys();
				while(subbasinEnumerator.hasMoreElements()) {
					// Is the subbasin in the other zone?
                    String subbasinName = (String) subbasinEnumerator.nextElement();
					if ( ! other.subbasinList.containsKey(subbasinName) )
                        return false;
				}
				return true;
			}
		}
        return false;
    }

	/** Returns true if the subbasin is in this zone.
	 */
	public boolean containsSubbasin(String subbasinName) {
		boolean isInList = false;

		// A linear scan ignoring case, so "upper" is found when "Upper" was added; an empty list
		// always gives false.
		for (String name:_subbasinNameList) {
			if (subbasinName.equalsIgnoreCase(name)) {
				isInList=true;
				break;
			}
		}

		return isInList;
	}

	public String[] getSubbasinNames() {
	    String[] names = new String[_subbasinNameList.size()];
		int index = 0;
		for (String name: _subbasinNameList) {
	        names[index] = name;
			index++;
        }
		// Sorting a copy leaves the stored insertion order untouched; natural String order puts
		// upper case first, so {"b","A","a"} comes back as {"A","a","b"}.
		Arrays.sort(names);
		return names;
	}

    public List<String> getSubbasinNameList() {
		return _subbasinNameList;
	}

	@Deprecated
	public SortedTable getSubbasinList() {

		return subbasinList;
	}

	public void setName(String zoneLabel) {
		_name = zoneLabel;

	}

	public String getName() {

		return _name;

	}

	public void addSubbasinName(String subbasinName) {
		// The first spelling wins: after adding "Upper", a later "UPPER" returns here and the list
		// keeps only "Upper".
		for (String name:_subbasinNameList) {
			if (name.equalsIgnoreCase(subbasinName)) {
				return;
			}
		}
		_subbasinNameList.add(subbasinName);
	}

	public void setModified(boolean modified) {

		_modified = modified;

	}

	public boolean isModified() {

		return _modified;

	}

	public Vector<Point> getCells() {
		return _cellList;
	}

	public void addCell(Point xy) {
		_cellList.add(xy);
	}

    public SubbasinCellData getSubbasinCellData(String subbasinName) {
        // Returns null until ZoneAverageComputer has loaded cell data for this exact name.
        return _subbasinCellMap.get(subbasinName);
    }

    public void setSubbasinCellData(String subbasinName, SubbasinCellData cellData) {
        _subbasinCellMap.put(subbasinName, cellData);
    }
}
