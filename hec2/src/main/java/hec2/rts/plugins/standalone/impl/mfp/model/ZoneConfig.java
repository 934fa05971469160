/*
 * Holds a named set of zones keyed by zone name, with a description and a basin model name, and
 * tracks unsaved edits. Zones are created through addZone, listed in name order through a cached
 * sorted key array, and compared or deep-copied zone by zone. Modification state is split between
 * levels: this object keeps its own flag, which setters and add/delete raise, and isModified also
 * asks each zone. Clearing the flag pushes the cleared state down to every zone.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ZoneConfig implements Cloneable {
	private String _name;
	private String _description;
	private String _basinModelName;

	/**
	 * Keyed by the name passed to addZone; getZoneList hands out this same map, so changes made
	 * through it do not raise the modified flag.
	 */
	private Map<String, Zone> _zonesMap = new HashMap<>();
	/**
	 * Sorted copy of the map keys, rebuilt by getSortedKeyList only when it is null or it no
	 * longer holds the same keys as the map.
	 */
	private String[] _sortedKeyList = null;
	transient boolean _modified = false;

	/**
	 * ONLY for DEBUGGING TBD
	 */
	@Override
	public String toString() {
		System.out.println("Number of zones = " + _zonesMap.size());
		String[] myList = getSortedKeyList(_zonesMap);
		if(myList != null) {
			for(int i = 0; i < myList.length; i++) {
				System.out.println(myList[i]);
			}
		}
		return "";
	}

	public ZoneConfig(String name) {
		_name = name;
	}

	public ZoneConfig() {
	}

	@Override
	public Object clone() {
		try {
			ZoneConfig zc = (ZoneConfig) super.clone();
			// super.clone copies field references, so the map is replaced and each zone is cloned;
			// without this the copy and the original would share zone objects.
			zc._zonesMap = new HashMap<String, Zone>();
			if (_zonesMap != null) {
				Set<String> keyList = _zonesMap.keySet();
				for (String key : keyList) {
					Zone zone = _zonesMap.get(key);
					Zone copy = (Zone) zone.clone();
					zc._zonesMap.put(key, copy);
				}
			}
			return zc;

		} catch (CloneNotSupportedException e) {
			// won't happen
			return null;
		}
	}

	/**
	 * Check equality - only the values that are tracked for unsaved changes.
	 */
	public boolean equalTo(ZoneConfig other) {
		if (other == null)
			return false;

		// Names compare ignoring case, and a difference in zone count ends the check before any
		// zone is visited.
		if (!_name.equalsIgnoreCase(other._name) || _zonesMap.size() != other._zonesMap.size())
			return false;

		Collection<Zone> zoneList = _zonesMap.values();
		for (Zone thisZone : zoneList) {
			String zoneName = thisZone.getName();
			// Zones are matched by each zone's own name, looked up in the other config's map.
			Zone otherZone = other.getZone(zoneName);
			if (otherZone == null)
				return false;

			if (!thisZone.equalTo(otherZone))
				return false;
		}
		return true;
	}

	public Zone addZone(String zoneName) {
		// An existing name returns the current zone and leaves the modified flag unchanged.
		if (_zonesMap.containsKey(zoneName))
			return _zonesMap.get(zoneName);

		Zone zone = null;
		try {
			zone = new Zone(zoneName);
			_zonesMap.put(zoneName, zone);
			_sortedKeyList = null;
			setModified(true);

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Null when the Zone constructor throws; the exception is only printed.
		return zone;
	}

	public void setName(String name) {
		_name = name;
		setModified(true);
	}

	public String getName() {
		return _name;
	}

	public void setDescription(String description) {
		_description = description;
		setModified(true);
	}

	public String getDescription() {
		return _description;
	}

	public void setBasinModelName(String name) {
		_basinModelName = name;
		setModified(true);
	}

	public String getBasinModelName() {
		return _basinModelName;
	}

	public int getNumberOfZones() {
		return _zonesMap.size();
	}

	public Zone getZone(String zoneLabel) {
		return _zonesMap.get(zoneLabel);
	}

	public Zone[] getZones() {
		// Array order follows the sorted names, e.g. keys B, A, C give zones A, B, C.
		Zone[] zones = new Zone[getNumberOfZones()];
		int i = 0;
		for (String name : getSortedKeyList(_zonesMap)) {
			zones[i] = getZone(name);
			i++;
		}
		return zones;
	}

	public void deleteZone(String zoneLabel) {
		_zonesMap.remove(zoneLabel);
		_sortedKeyList = null;
		setModified(true);
	}

	public String[] getZoneNames() {
		// Returns the cached array itself, not a copy.
		return getSortedKeyList(_zonesMap);
	}

	private String[] getSortedKeyList(Map<String, Zone> zoneMap) {
		// cache a sorted list of keys; addZone and deleteZone, which change the keys, drop it
		if (_sortedKeyList == null || _sortedKeyList.length != zoneMap.size()) {
			Set<String> keySet = zoneMap.keySet();
			_sortedKeyList = new String[keySet.size()];
			_sortedKeyList = keySet.toArray(_sortedKeyList);
			Arrays.sort(_sortedKeyList);
		}
		return _sortedKeyList;
	}

	/**
	 * NOTE: this method does not support if a subbasin is in two different zones
	 * @param subbasinName
	 * @return the first zone containing the subbasin, or null
	 */
	@Deprecated
	public Zone findZoneForSubbasin(String subbasinName) {
		Collection<Zone> zoneList = _zonesMap.values();
		for (Zone zone : zoneList) {
			String[] subbasins = zone.getSubbasinNames();
			if (subbasins == null)
				continue;

			for (int i = 0; i < subbasins.length; i++) {
				if (subbasins[i].equals(subbasinName))
					return zone;
			}
		}
		return null;
	}

	/**
	 * Setting true marks only this config; setting false also clears every zone, so the whole tree
	 * is reset in one call.
	 */
	public void setModified(boolean modified) {
		_modified = modified;
		if (!modified) {
			Collection<Zone> zoneList = _zonesMap.values();
			for (Zone zone : zoneList) {
				zone.setModified(modified);
			}
		}
	}

	/**
	 * True when this config or any one of its zones reports a change.
	 */
	public boolean isModified() {
		if (_modified)
			return true;

		Collection<Zone> zoneList = _zonesMap.values();
		for (Zone zone : zoneList) {
			if (zone.isModified())
				return true;
		}
		return false;
	}

	public Map<String, Zone> getZoneList() {
		return _zonesMap;
	}
}
