/*
 * Describes one run of missing values in a series: its time span, how many values are missing, the
 * chosen fill method, and per-value user defaults along with a default value and the owning
 * manager. MissingDataManager keeps lists of these by path, and its clone relies on the clone
 * here.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;

import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataManager.MissingFillDataMethod;

import java.util.ArrayList;
import java.util.List;

public class MissingDataEntry {
	
	/**
	 * Empty entry with fill method MISSING, no user values, and no default value or owner set.
	 */
	public MissingDataEntry()
	{
		_dataStart = new HecTime();
		_dataEnd = new HecTime();
		_fillMethod = MissingFillDataMethod.MISSING;
		_userDefaultValues = new ArrayList<>();
		_isUserDefinedEnabled = false;
		_missingValueCount = 0;
	}
	
	public MissingDataEntry(HecTime startDate, HecTime endDate, MissingFillDataMethod fillMethod, 
							List<Double> userDefinedValues, Boolean isUserDefinedEnabled, int missingCount,
							Double defaultVal, MissingDataManager owner)
	{
		_dataStart = startDate;
		_dataEnd = endDate;
		_fillMethod = fillMethod;
		_userDefaultValues = new ArrayList<>();
		// Copies the given values into a new list, so later changes to the caller's list do not
		// reach this entry.
		_userDefaultValues.addAll(userDefinedValues);
		_isUserDefinedEnabled = isUserDefinedEnabled;
		_missingValueCount = missingCount;
		_defaultVal = defaultVal;
		_parentManager = owner;
		
		// Pad the user values with the default value up to the missing count
		if(userDefinedValues.size() < missingCount) {
			// Adds exactly missingCount minus the supplied count values: with 5 missing and 2
			// given, emptyValues is 2 and the loop runs for i = 0, 1, 2, ending with 5 values.
			int emptyValues = missingCount - userDefinedValues.size() - 1;
			for(int i = 0; i <= emptyValues; i++) {
				_userDefaultValues.add(_defaultVal);
			}
		}
	}
	
	@Override
	public MissingDataEntry clone() {
		// The constructor copies the user value list, but the start and end times and the owner
		// are shared with the original.
		return new MissingDataEntry(_dataStart,_dataEnd,_fillMethod,_userDefaultValues,
				_isUserDefinedEnabled,_missingValueCount,_defaultVal, _parentManager);
	}
	
	public void setMissingValueCount(int count) {
		_missingValueCount = count;
	}
	
	public int getMissingValueCount() {
		return _missingValueCount;
	}
	
	public void setDataStartTime(HecTime start) {
		_dataStart = start;
	}
	
	public HecTime getDataStartTime() {
		return _dataStart;
	}
	
	public void setDataEndTime(HecTime end) {
		_dataEnd = end;
	}
	
	public HecTime getDataEndTime() {
		return _dataEnd;
	}
	
	public void setFillMethod(MissingFillDataMethod fillMethod) {
		_fillMethod = fillMethod;
	}
	
	public MissingFillDataMethod getFillMethod() {
		return _fillMethod;
	}
	
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setUserDefaultValues(List<Double> defaultVals) {
		_userDefaultValues = defaultVals;
	}
	
	public List<Double> getUserDefaultValues() {
		return _userDefaultValues;
	}
	
	public void setIsUSerDefinedEnabled(Boolean enabled) {
		_isUserDefinedEnabled = enabled;
	}
	
	public Boolean getIsUserDefinedEnabled() {
		return _isUserDefinedEnabled;
	}

	
	
	HecTime _dataStart;
	HecTime _dataEnd;
	MissingFillDataMethod _fillMethod;
	List<Double> _userDefaultValues;
	Boolean _isUserDefinedEnabled;
	int 	_missingValueCount;
	Double _defaultVal;
	MissingDataManager _parentManager;
}
