/*
 * Holds the missing-data findings for a named run between a start and end date. It keeps a map
 * from series path to its MissingDataEntry list, a parallel map from path to file name, and flags
 * for gridded data and for whether screening and filling have run. The nested
 * MissingFillDataMethod enum lists the fill choices and builds the option arrays offered for
 * regular and gridded data.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissingDataManager {
	
	public MissingDataManager(String name, HecTime startDate, HecTime endDate) {
		_dataManagerName = name;	
		_startDate = startDate;
		_endDate = endDate;
	}
	
	public enum MissingFillDataMethod 
	{
		MISSING ("Leave Missing"),
		USER_DEFINED ("User Defined"),
		CONTINUE_LAST_VALUE ("Continue Last Value"),
		LINEAR_INTERPOLATION ("Linear Interpolation"),
		SET_TO_ZERO ("Set to Zero");
		
		private final String _type;
		
		MissingFillDataMethod (String type) {_type = type;}
		public String getType () {return _type;}
		/** Its type, as the option combos and the entries table show it. */
		@Override
		public String toString () {return _type;}
		
		/**
		 * Matches on display text, not enum name; unknown or null text falls back to MISSING.
		 */
		public static MissingFillDataMethod getFromType(String methodName) {
			
			for(MissingFillDataMethod method : MissingFillDataMethod.values()) {
				if(method.getType().equals(methodName)) {
					return method;
				}
			}
			return MissingFillDataMethod.MISSING;
		}
		
		/**
		 * Keeps every method at its ordinal position; for temperature the SET_TO_ZERO slot is left
		 * unset, so the array length stays the same.
		 */
		public static MissingFillDataMethod [] getObjectArray(boolean isTemperature) 
		{
			MissingFillDataMethod[] retval = new MissingFillDataMethod[MissingFillDataMethod.values().length];
			for(int i = 0; i < retval.length; i++) 
			{
				if(isTemperature && SET_TO_ZERO == values()[i]) 
					continue;
					
				retval[i] = MissingFillDataMethod.values()[i];
			}
			return retval;
		}
		
		/**
		 * Gridded data never offers USER_DEFINED, and temperature also drops SET_TO_ZERO, so the
		 * array holds 3 of the 5 methods for temperature and 4 otherwise.
		 */
		public static MissingFillDataMethod [] getGriddedObjectArray(boolean isTemperature) 
		{
			int size = 0;
			if(isTemperature) {
				size = MissingFillDataMethod.values().length - 2;
			} else {
				size = MissingFillDataMethod.values().length - 1;
			}
			
			MissingFillDataMethod[] retval = new MissingFillDataMethod[size];
			int j = 0;
			for(int i = 0; i < MissingFillDataMethod.values().length; i++) 
			{				
				if(USER_DEFINED == values()[i] || (isTemperature && SET_TO_ZERO == values()[i])) 
					continue;
					
				retval[j] = MissingFillDataMethod.values()[i];
				j++;
			}
			return retval;
		}
	}
	
	@Override
	public MissingDataManager clone() {
		
		// Entry lists are rebuilt from cloned entries, so editing a fill method in the copy leaves
		// the original alone; the file name map and the dates are shared, not copied.
		MissingDataManager clone = new MissingDataManager(_dataManagerName, _startDate, _endDate);
	
		clone._dataMap = new HashMap<>();
		for(Map.Entry<String,List<MissingDataEntry>> ent : _dataMap.entrySet()) {
			List<MissingDataEntry> missingData = new ArrayList<>();
			for(MissingDataEntry mde : ent.getValue()) {
				missingData.add(mde.clone());
			}
			clone._dataMap.put(ent.getKey(), missingData);
		}
		clone._isGridded = _isGridded;
		clone._dataScreened = _dataScreened;
		clone._dataFilled = _dataFilled;
		clone._filenameMap = _filenameMap;
		return clone;
	}
	
	public Map<String, List<MissingDataEntry>> getMissingDataMap() {
		return _dataMap;
	}
	
	public void fillMissingDataMap(Map<String, List<MissingDataEntry>> dataMap) {
		// Replaces only the map reference; the file name map is left as it was.
		_dataMap = dataMap;
	}
	
	public void addMissingDataEntry(String path, List<MissingDataEntry> list, String filename) {
		// A call with a null path or file name is dropped; an existing path has its list and file
		// name replaced.
		if(_dataMap != null && path != null && filename != null) 
		{
			_dataMap.put(path,list);
			_filenameMap.put(path,filename);
		}
	}
	
	public String getFileNameForPath(String path) {
		return _filenameMap.get(path);
	}
	
	public boolean isGridded()
	{
		return _isGridded;
	}
	
	public void setGridded(boolean _isGridded)
	{
		this._isGridded = _isGridded;
	}
	
	public boolean isDataFilled() 
	{
		return _dataFilled;
	}
	
	public void setDataFilled(boolean bool)
	{
		_dataFilled = bool;
	}
	
	public boolean isDataScreened() {
		return _dataScreened;
	}
	
	public void setDataScreened(boolean bool) {
		_dataScreened = bool;
	}
	
	public String getManagerName() {
		return _dataManagerName;
	}
	
	public HecTime getStartDate() {
		return _startDate;
	}
	
	public HecTime getEndDate() {
		return _endDate;
	}
	
	
	public String _dataManagerName;
	public Map<String, List<MissingDataEntry>> _dataMap;
	public Map<String, String> _filenameMap;
	{
		_dataMap = new HashMap<>();
		_filenameMap = new HashMap<>();
	}
	
	private boolean _dataFilled = false;
	private boolean _dataScreened = false;
	private boolean _isGridded = false;
	private HecTime _startDate;
	private HecTime _endDate;
}
