/*
 * A Swing table model that shows one row per time step of a window, with a date column and a value
 * column. Each row's value comes from one of two places. Rows inside the editable interval read
 * and write the user values held in the MissingDataEntry lists of the MissingDataManager, keyed by
 * the panel's current path. Other rows read the time series loaded by updateDataTimeSeries. Call
 * setTimeInterval (the constructor does) before rows are counted, and call setEditableInterval
 * before any cell can be edited or any stored value is shown.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.data.DataSetException;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.io.TimeSeriesContainer;

import hec2.rts.plugins.standalone.impl.mfp.ui.MissingDataPanel;

import java.rmi.RemoteException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.swing.table.RmaTableModel;

public class MissingDataValuesTableModel extends RmaTableModel
{
  /**
   * Each constant's ordinal is its column index, because getValueAt and setValueAt pick the column
   * with COL.values()[columnIndex].
   */
  public enum COL
  {
    DATE("Date"),
    VALUE("Value");
    
    private final String _name;
    private COL(String name) {_name = name;}
    public String getColumnName()
    {
      return _name;
    }
  }
  
  private static final long serialVersionUID = 1L;
  private MissingDataManager _missingDataManager;
  private MissingDataPanel _missingDataPanel;
  /**
   * Both window bounds are public, so code outside this class can move the window without going
   * through setTimeInterval.
   */
  public HecTime _startTime;
  public HecTime _endTime;
  /**
   * The editable interval is half-open, from start inclusive to end exclusive. While either bound
   * is null, no row is editable.
   */
  private HecTime _editableIntervalStart;
  private HecTime _editableIntervalEnd;
  /**
   * Every row offset and every slot walk within an entry uses this step, so it must be set before
   * rows are counted or dated.
   */
  private int _timeStepLengthInMinutes;
  private TimeSeriesContainer _dataTimeSeries;
  private DssFileManager _dssManager = DssFileManagerImpl.getDssFileManager();
  private String _defaultUnits;
  
  public MissingDataValuesTableModel(
	  MissingDataManager missingDataManager,
	  MissingDataPanel owner,
	  HecTime startTime,
	  HecTime endTime)
  {
    _missingDataManager = missingDataManager;
    _missingDataPanel = owner;
    setTimeInterval(startTime,endTime);
    // The series is loaded here so that _timeStepLengthInMinutes is set before the first
    // getRowCount call.
    updateDataTimeSeries();
  }
  
  /**
   * Gridded managers get an averaged grid series; otherwise the series for the panel's current
   * path is read. If either read throws, the error is logged and _dataTimeSeries keeps its
   * previous value.
   */
  public void updateDataTimeSeries()
  {
    try
    {
      if (_missingDataManager.isGridded())
      {
        _dataTimeSeries = MissingDataCalculator.getGridAverageTimeSeries(_missingDataManager, _dssManager,_missingDataPanel.getTimeIntervalMinutes());
      }
      else
      {
    	_dataTimeSeries = MissingDataCalculator.getTimeSeriesContainer(_missingDataPanel.getCurrentPath(), _missingDataManager, null, _dssManager,_missingDataPanel.getTimeIntervalMinutes());
      }
    }
    catch (HecMathException | DataSetException | RemoteException e)
    {
      Logger.getLogger(MissingDataValuesTableModel.class.getName()).log(Level.SEVERE, "Unable to update data time series", e);
    }
    if(_dataTimeSeries != null)
    {
      // The step is taken from the series interval when it is positive, then from the gap between
      // the first two times, then from the panel's interval. For example, times 0 and 15 with
      // interval 0 give a 15-minute step.
      if(_dataTimeSeries.interval>0)
          _timeStepLengthInMinutes = _dataTimeSeries.interval; 
      else if (_dataTimeSeries.times!=null && _dataTimeSeries.times.length>1)
          _timeStepLengthInMinutes =  _dataTimeSeries.times[1] - _dataTimeSeries.times[0]; 
      else
          _timeStepLengthInMinutes = _missingDataPanel.getTimeIntervalMinutes(); 
    }
    else
    {
        _timeStepLengthInMinutes = _missingDataPanel.getTimeIntervalMinutes();
    }
  }
  
  @Override
  public int getRowCount()
  {
    if (_dataTimeSeries == null || _endTime == null ||_startTime == null)
    {
      return 0;
    }
    // The end is excluded. A 1440-minute window with a 60-minute step gives 24 rows, numbered 0 to
    // 23.
    return (_endTime.value() - _startTime.value()) / _timeStepLengthInMinutes;
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (rowIndex < 0 || columnIndex < 0)
    {
      return null;
    }
    if (columnIndex >= COL.values().length)
    {
      return null;
    }
    
    // Both bounds are cloned so that stepping forward does not change the model's own window
    // fields.
    HecTime startTimeCopy = (HecTime)_startTime.clone();
    HecTime endTimeCopy = (HecTime)_endTime.clone();
    endTimeCopy.subtract(startTimeCopy);
    
    switch (COL.values()[columnIndex])
    {
      case DATE:
        // The date is built by adding the step rowIndex times, so each call costs time in
        // proportion to the row. With a 60-minute step, row 3 is the window start plus 180
        // minutes.
        for (int i = 0; i < rowIndex; i++)
        {
          startTimeCopy.addMinutes(_timeStepLengthInMinutes);
        }
        return startTimeCopy;
      case VALUE:
        // Only editable rows read user values. This branch needs both the editable interval and an
        // entry list for the current path.
        if(isCellEditable(rowIndex, columnIndex))
        {
          HecTime valueTime = (HecTime) getValueAt(rowIndex, 0);
          List<MissingDataEntry> missingDataEntryList = _missingDataManager._dataMap.get(_missingDataPanel.getCurrentPath());
          if(missingDataEntryList == null)
          {
            Logger.getLogger(MissingDataValuesTableModel.class.getName()).log(Level.SEVERE, "Unable to get values for pathname " + _missingDataPanel.getCurrentPath());
            return null;
          }
          for (MissingDataEntry missingDataEntry : missingDataEntryList)
          {
            // An entry matches when the row time falls in its half-open data range. The code then
            // walks the entry's _missingValueCount slots one step at a time until a slot time
            // equals the row time, and that slot's index picks the user value. If no slot matches,
            // the result is null.
            if(valueTime.greaterThanEqualTo(missingDataEntry.getDataStartTime())
              && valueTime.lessThan(missingDataEntry.getDataEndTime()))
            {
              HecTime targetTime = (HecTime)valueTime.clone();
              HecTime startCopy = (HecTime) missingDataEntry.getDataStartTime().clone();
              for(int i=0;i<missingDataEntry._missingValueCount;i++)
              {
                if(startCopy.equalTo(targetTime))
                {
                  return missingDataEntry._userDefaultValues.get(i);
                }
                startCopy.addMinutes(_timeStepLengthInMinutes);
              }
            }
          }
        }
        else
        {
          // get orignal data
          if(_dataTimeSeries != null)
          {
            // Rows outside the editable interval show the loaded series value at the row's date.
            HecTime valueTime = (HecTime) getValueAt(rowIndex, 0);
            return _dataTimeSeries.getValue(valueTime);
          }
        }
        return null;
      default:
        return null;
    }
  }
  
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Only the VALUE column (index 1) can be edited, and only on rows whose date lies in the
    // editable interval.
    if(isRowIndexEditable(rowIndex) && columnIndex ==1)
    {
      return true;
    }
    return false;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    if (rowIndex < 0 || columnIndex < 0)
    {
      return;
    }
    // Null input is ignored outright. An empty string is handled further down and stores a fixed
    // value.
    if (aValue == null)
    {
      return;
    }
    if (columnIndex >= COL.values().length)
    {
      return;
    }
    switch (COL.values()[columnIndex])
    {
      case DATE:
      case VALUE:
        {
          // Both the DATE and VALUE cases fall into this block, so it always writes into the VALUE
          // slot for the row's time. It matches entries with an inclusive end, unlike the read
          // path.
          HecTime valueTime = (HecTime) getValueAt(rowIndex, 0);
          List<MissingDataEntry> missingDataEntryList = _missingDataManager._dataMap.get(_missingDataPanel.getCurrentPath());
          if(missingDataEntryList == null)
          {
            Logger.getLogger(MissingDataValuesTableModel.class.getName()).log(Level.SEVERE, "Unable to get values for pathname " + _missingDataPanel.getCurrentPath());
            return;
          }
          for (MissingDataEntry missingDataEntry : missingDataEntryList)
          {
            if(valueTime.greaterThanEqualTo(missingDataEntry.getDataStartTime())
              && valueTime.lessThanEqualTo(missingDataEntry.getDataEndTime()))
            {
              HecTime targetTime = (HecTime)valueTime.clone();
              HecTime startCopy = (HecTime) missingDataEntry.getDataStartTime().clone();
              for(int i=0;i<missingDataEntry._missingValueCount;i++)
              {
                if(startCopy.equalTo(targetTime))
                {
                  // A number that parses replaces the slot's value. An empty string stores -901. A
                  // string that fails to parse is logged and leaves the slot unchanged, yet the
                  // row still gets an update event.
                  if (aValue!=null && !aValue.toString().isEmpty())
                  {
                    try 
                    {
                      missingDataEntry._userDefaultValues.set(i, Double.parseDouble(aValue.toString()));
                    }
                    catch (NumberFormatException e) 
                    {
                      Logger.getLogger(MissingDataValuesTableModel.class.getName()).log(Level.WARNING, "Unable to parse " + aValue.toString() +" to a number.");
                    }
                  }
                  else
                  {
                    missingDataEntry._userDefaultValues.set(i, -901d);
                  }
                  fireTableRowsUpdated(rowIndex, rowIndex);
                  // This exits only the slot walk. Later entries in the list are still checked
                  // against the same time.
                  break;
                }
                startCopy.addMinutes(_timeStepLengthInMinutes);
              }
            }
          }
        }
        return;        
      default:
        return;
    }
  }
  
  public void setTimeInterval(HecTime start, HecTime end)
  {
    _startTime = start;
    _endTime = end;
  }

  public void setEditableInterval(HecTime start, HecTime end)
  {
    _editableIntervalStart = start;
    _editableIntervalEnd = end;
  }
  
  public void clearEditableInterval()
  {
    _editableIntervalStart = null;
    _editableIntervalEnd = null;
  }

  public boolean isRowIndexEditable(int rowIndex)
  {
    // The row's date is worked out before the interval null check.
    HecTime currentTime = (HecTime) getValueAt(rowIndex, 0);
    if(_editableIntervalStart == null || _editableIntervalEnd == null)
    {
      return false;
    }
    if(currentTime.greaterThanEqualTo(_editableIntervalStart) && currentTime.lessThan(_editableIntervalEnd))
    {
      return true;
    }
    return false;
  }

  /**
   * The row is found by a linear scan that returns -1 when no row date equals the given time. Each
   * probe also steps from the window start, so the total cost grows with the square of the row
   * count.
   */
  public int getRowNumberOfTime(HecTime dataStartTime)
  {
    for (int i = 0; i < getRowCount(); i++) 
    {
      HecTime time = (HecTime)getValueAt(i, 0);
      if(time.equalTo(dataStartTime))
      {
        return i;
      }
    }
    return -1;
  }

  public void setMissingDataManager(MissingDataManager missingDataManager)
  {
    _missingDataManager = missingDataManager;
  }
  
  public MissingDataManager getMissingDataManager()
  {
    return _missingDataManager;
  }

  /**
   * Returns an empty string rather than null when no series is loaded or its units are null or
   * empty.
   */
  public String getUnits()
  {
    if(_dataTimeSeries != null && _dataTimeSeries.units != null && !_dataTimeSeries.units.isEmpty())
    {
      return _dataTimeSeries.units;
    }

    return "";
  }
  
  /**
   * The units are written into the loaded series, when there is one, so that getUnits reports them
   * at once.
   */
  public void setUnits(String defaultUnits)
  {
    if(_dataTimeSeries != null)
    {
      _dataTimeSeries.units = defaultUnits;
    }
    _defaultUnits = defaultUnits;
  }
  
}
