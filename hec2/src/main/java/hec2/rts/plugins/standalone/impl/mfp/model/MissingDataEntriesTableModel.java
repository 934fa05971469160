/*
 * Table model showing the missing-data entries that a MissingDataManager holds for one selected
 * path: start date, end date, count of missing values and fill method. Rows are read straight from
 * the manager's map on every call, so changes to the map show up without copying. Only the fill
 * method column can be edited.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;

import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataManager.MissingFillDataMethod;

import java.util.List;
import java.util.Map;

import rma.swing.table.RmaTableModel;

public class MissingDataEntriesTableModel extends RmaTableModel {
	
	/**
	 * Declaration order matches the column index; getValueAt and setValueAt select a column by
	 * ordinal.
	 */
	public enum COL
	{
		START_DATE  ("Start Date"),
		END_DATE    ("End Date"),
		MISSING_VALUES_COUNT    ("# Missing Values"),
		METHOD ("Method");
		
		private final String _name;
		COL (String name) {_name = name;}
		public String getColumnName () {return _name;}
	};

	public MissingDataEntriesTableModel(MissingDataManager missingDataManager) {
		_missingDataManager = missingDataManager;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(rowIndex < 0 || columnIndex < 0) {
			return null;
		}
		
		if(columnIndex > COL.values().length) {
			return null;
		}
		
		// The list is looked up by the current path on each call; an unset path or a path with no
		// list gives an empty cell.
		Map<String,List<MissingDataEntry>> dataMap = _missingDataManager.getMissingDataMap();
		List<MissingDataEntry> missingDataEntriesList = dataMap.get(_currentPath);
		
		if( null != missingDataEntriesList && rowIndex < missingDataEntriesList.size()) {
			MissingDataEntry dataEntry = missingDataEntriesList.get(rowIndex);
		
			switch(COL.values()[columnIndex]) {
			case START_DATE:
				{
					if(null != dataEntry) {
						HecTime startDate = dataEntry.getDataStartTime();
						return startDate;
					}
				}
			case END_DATE:
				{
					if(null != dataEntry) {
						HecTime endDate = dataEntry.getDataEndTime();
						return endDate;
					}
				}
			case MISSING_VALUES_COUNT:
				{
					if(null != dataEntry) {
						int missingValues = dataEntry.getMissingValueCount();
						return missingValues;
					}
				}
			case METHOD:
				{
					if(null != dataEntry) {
						MissingFillDataMethod method = dataEntry.getFillMethod();
						return method;						
					}
				}
			default:
				break;
			}
		}
		return null;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(rowIndex < 0 || columnIndex < 0 || aValue == null) {
			return;
		}
		
		if(columnIndex > COL.values().length) {
			return;
		}
		
		
		switch(COL.values()[columnIndex]) {
		case START_DATE:
		case END_DATE:
		case MISSING_VALUES_COUNT:
		case METHOD:
		{
			
			Map<String,List<MissingDataEntry>> dataMap = _missingDataManager.getMissingDataMap();
			List<MissingDataEntry> missingDataEntriesList = dataMap.get(_currentPath);
			
			// Only a MissingFillDataMethod value is applied, and it always goes to the entry's
			// fill method; other value types are ignored.
			if( null != missingDataEntriesList && null != aValue 
					&& aValue instanceof MissingFillDataMethod) {
				
				MissingDataEntry dataEntry = missingDataEntriesList.get(rowIndex);
				dataEntry.setFillMethod((MissingFillDataMethod) aValue);
				
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}
		default:
			break;
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Column 3 is METHOD, the only editable column.
		if(columnIndex == 3) {
			return true;
		}
		return false;
	}
	
	public String getCurrentPath() {
		return _currentPath;
	}
	
	/**
	 * Changing the path fires no table event by itself.
	 */
	public void setCurrentPath(String path) {
		_currentPath = path;
	}
	
	@Override
	public int getRowCount() {
		// No manager, no path or no list for the path means zero rows.
		if(_missingDataManager != null && _currentPath != null) {
			
			if(_missingDataManager.getMissingDataMap().get(_currentPath) != null) {
				return _missingDataManager.getMissingDataMap().get(_currentPath).size();
			}
		}
		return 0;
	}

	@Override
	public int getColumnCount() {
		
		return 4;
	}
	
	/**
	 * Public fields, readable and replaceable directly from outside the model.
	 */
	public MissingDataManager _missingDataManager;
	public String _currentPath;	
}
