/*
 * Shows the gap runs that a MissingDataManager records for one chosen path, alongside the
 * time-series values around them, and fills those gaps through MissingDataCalculator either one
 * run at a time or all at once. Choosing a path in the combo box points the entries model at that
 * path and rebuilds both tables. Selecting an entries row, or editing its Method cell, goes
 * through the inner listener: it enables Fill, marks the entry user-defined or not, sets which
 * value rows may be edited, and scrolls the values table to the run's start. fillForm must have
 * run with a non-null manager before path changes or fills, because those read _entriesTableModel
 * and _dataManager.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataCalculator;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataEntriesTableModel;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataEntry;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataManager;
import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataValuesTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;

public class MissingDataPanel
extends RmaJPanel
implements ActionListener
{
	private RmaJTable _valuesTable = new RmaJTable( );
	private RmaJTable _entriesTable = new RmaJTable( );
	private RmaJComboBox<Object> _pathComboBox = new RmaJComboBox<>( );
	private RmaJButton _fillButton = new RmaJButton( "Fill" );
	private RmaJButton _fillAllButton = new RmaJButton( "Fill All" );
	private MissingDataEntriesTableModel _entriesTableModel;
	private MissingDataManager _dataManager;
	private String _defaultUnits;
	/**
	 * Interval shared by all data choices, or 0 when the choices have different intervals; it is
	 * passed unchanged to MissingDataCalculator.
	 */
	private int _intervalInMinutes;
	private RunTimeWindow _rtw;

	/**
	 * One instance is registered as both selection and model listener on the entries table, so row
	 * clicks and Method edits share the same update logic.
	 */
	MyFillMethodListener _fillMethodListener = new MyFillMethodListener( );

	private MissingDataManager.MissingFillDataMethod _defaultFillMethod;

	private MissingDataDialog _dlg;

	/**
	 * general constructor
	 * @param mgr            MissingDataManager being used, can be null
	 * @param rtw            current RunTimeWindow, used for values table time start, not used if mgr is null
	 * @param defaultUnits   default units for DataChoices
	 * @param intervalInMinutes time interval in MInutes for mgr (0 if different dataChoices have different intervals)
	 * @param defaultFillMethod
	 */
	public MissingDataPanel( MissingDataDialog dlg,
			                 MissingDataManager mgr,
				             RunTimeWindow rtw,
						     String defaultUnits,
						     int intervalInMinutes,
						     MissingDataManager.MissingFillDataMethod defaultFillMethod )
	{
		_dlg = dlg;
		_dataManager = mgr;
		_defaultUnits = defaultUnits;
		_intervalInMinutes = intervalInMinutes;
		_rtw = rtw;
		_defaultFillMethod = defaultFillMethod;
		buildControls( );
		return;
	}

	/**
	 * constructor used when no data to be set
	 */
	public MissingDataPanel( MissingDataDialog dlg )
	{
		_dlg = dlg;
		buildControls( );
		return;
	}

	/**
	 * build all the gui controls
	 */
	private void buildControls()
	{

		setLayout( new GridBagLayout() );
		// Path combo on row 0 and entries table on row 1 both span two columns; the values table
		// spans rows 2–3 of column 0, with Fill and Fill All stacked in column 1. Fill All's
		// weighty of 1.0 takes up the spare height, which keeps both buttons pinned to the top.
		add( _pathComboBox, new RmaGridBagConstraints( 0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, RmaInsets.insets(5, 0, 0, 5), 0, 4) );
		add( _entriesTable.getScrollPane(), new RmaGridBagConstraints( 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, RmaInsets.insets(5, 0, 10, 5), 0, 4) );

		add(_valuesTable.getScrollPane(), new RmaGridBagConstraints( 0, 2, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, RmaInsets.insets(10, 0, 0, 5), 0, 4) );
		add(_fillButton, new RmaGridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.insets( 10, 0, 0, 5 ), 0, 4) );
		// Stays disabled until updateValueEditability sees a selected entries row, so a Fill can't
		// run without an entry.
		_fillButton.setEnabled( false );
		add(_fillAllButton, new RmaGridBagConstraints( 1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.insets(10, 0, 0, 5), 0, 4) );

		_fillButton.addActionListener( this );
		_fillAllButton.addActionListener( this );
		_pathComboBox.addActionListener( this );
		return;
	}
	
	/**
	 * Handles a path selection or a click on one of the fill buttons
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if ( e.getSource().equals(_pathComboBox) )
		{
			if (null != _pathComboBox.getSelectedItem())
			{
				// The model's path is set before the rebuild so that fillEntriesTable and the
				// values table reflect the newly chosen path.
				_entriesTableModel.setCurrentPath( _pathComboBox.getSelectedItem().toString() );
			}
			fillEntriesTable( );
			fillValuesTable( );
		}
		else if ( e.getSource().equals( _fillButton ) )
		{
			// Fill passes only the selected entry, or null when no row is inside the path's list;
			// Fill All passes null for the entry. Both rebuild the values table afterwards so the
			// filled values appear.
			MissingDataCalculator.fillMissingData( _dataManager,
					                        	   getSelectedMissingDataEntry( ),
			            						   _intervalInMinutes,
			            						   _defaultUnits,
			            						   _dlg );
			fillValuesTable( );
		}
		else if ( e.getSource().equals( _fillAllButton ) )
		{
			MissingDataCalculator.fillMissingData( _dataManager,
					                               null,
			            						   _intervalInMinutes,
			            						   _defaultUnits,
			            						   _dlg );
			fillValuesTable();
		}
		return;
	}


	/**
	 * fill out the missing data entries table
	 */
	public void fillEntriesTable()
	{
		String[] columnLabels = {"Start Date", "End Date", "# Missing Values", "Method" };

		_entriesTable.setColumnLabels(columnLabels);
		_entriesTable.setAllColumnsEnabled(true);
		_entriesTable.resetRowEnabled();

		_entriesTable.setUnitsHeaderRenderer();
		_entriesTable.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Column 3 is the Method column, the only one given a combo-box editor below.
		_entriesTable.setColumnEnabled( true, 3 );
		_entriesTable.setRowHeight( 25 );

		MissingDataEntriesTableModel tableModel = ( MissingDataEntriesTableModel ) _entriesTable.getModel( );

		// Without a manager the headers are still set up, but no method editor or listeners are
		// attached.
		if ( tableModel._missingDataManager == null )
		{
		    return;
		}

		if ( _dataManager.isGridded( ) )
		{
			// Which fill methods are offered depends on whether the manager is gridded and whether
			// its name is "Fcst Temp" or "Obs Temp".
			_entriesTable.setComboBoxEditor( 3, MissingDataManager.MissingFillDataMethod.getGriddedObjectArray( "Fcst Temp".equals( _dataManager.getManagerName( ) ) || "Obs Temp".equals( _dataManager.getManagerName( ) ) ) );
		}
		else
		{
			_entriesTable.setComboBoxEditor( 3, MissingDataManager.MissingFillDataMethod.getObjectArray( "Fcst Temp".equals( _dataManager.getManagerName( ) ) || "Obs Temp".equals( _dataManager.getManagerName( ) ) ) );
		}

		// "Empty" is used as the path when the combo has no selection, for example when the
		// manager has no missing data.
		String pathname = "Empty";
		
		if ( null != _pathComboBox.getSelectedItem() )
		{
			pathname = _pathComboBox.getSelectedItem().toString();
		}

		tableModel.setCurrentPath( pathname );
		_entriesTable.getSelectionModel().removeListSelectionListener( _fillMethodListener );
		_entriesTable.getSelectionModel().addListSelectionListener( _fillMethodListener );
		_entriesTable.getModel().removeTableModelListener( _fillMethodListener );
		_entriesTable.addTableModelListener( _fillMethodListener );
		return;
	}

	/**
	 *  fill and display the panel with updated DataManager values and DataChoices time
	 */
	public void fillForm( MissingDataManager mgr,
			              RunTimeWindow rtw,
						  String defaultUnits,
						  int intervalInMinutes )
	{
		// Stored even when mgr is null, so a later fillValuesTable shows the plain "Value" header.
		_dataManager = mgr;
		_defaultUnits = defaultUnits;
		_intervalInMinutes = intervalInMinutes;
		_rtw = rtw;
		
		if ( _dataManager == null )
		{
			return;
		}

		_entriesTableModel = new MissingDataEntriesTableModel( _dataManager );
		_entriesTable.setModel( _entriesTableModel );

		Map<String, List<MissingDataEntry>> dataMap = _entriesTableModel._missingDataManager.getMissingDataMap();

		if (null != dataMap && !dataMap.isEmpty())
		{
			// The listener is detached while items are added and index 0 is selected, so that
			// actionPerformed does not rebuild the tables once per item. Both tables are then
			// filled explicitly below.
			_pathComboBox.removeActionListener( this );
			for ( Object key : dataMap.keySet( ) )
			{
				_entriesTableModel._missingDataManager.getFileNameForPath( key.toString( ) );
				_pathComboBox.addItem( key );
			}

			((RmaJComboBox)_pathComboBox).setSelectedIndex( 0 );
			_pathComboBox.addActionListener( this );
		}

		fillEntriesTable( );
		fillValuesTable( );
		return;
	}

	/**
	 *  fill the values table for the current RunTimeWindow
	 */
	public void fillValuesTable()
	{
		// Cleared first so that a null manager leaves an empty table with generic headers.
		_valuesTable.clearAll();

		MissingDataValuesTableModel model = null;
		String[] columnLabels;

		if (null != _dataManager)
		{
			// Forecast managers show forecast start to end; others show lookback to forecast
			// start. Example: with lookback at day 1, start at day 3 and end at day 5, "Fcst Temp"
			// shows days 3–5 and "Obs Temp" shows days 1–3.
			HecTime startTime = _rtw.getLookbackTime();
			HecTime forecastTime = _rtw.getStartTime();
			HecTime endTime = _rtw.getEndTime();

			// forecast data covers start to end, observed data covers lookback to start
			if (	"Fcst Precip".equals( _dataManager.getManagerName( ) ) ||
	    			"Fcst Temp".equals( _dataManager.getManagerName( ) ) )
			{
				startTime = forecastTime;
			}
			else
			{
				endTime = forecastTime;
			}
			// a series' values are stamped at their periods' ends, one interval after the periods'
			// starts
			if ( !_dataManager.isGridded( ) )
			{
				startTime = new HecTime( startTime.value( ) + _intervalInMinutes, 11 );
				endTime = new HecTime( endTime.value( ) + _intervalInMinutes, 11 );
			}

			model = new MissingDataValuesTableModel( _dataManager, this, startTime, endTime );
			_valuesTable.setModel( model );

			// Falls back to the default units when the model reports none, so the header never
			// reads "Value (null)" or "Value ()".
			if ( model.getUnits() == null  || model.getUnits().isEmpty() )
			{
				model.setUnits( _defaultUnits );
			}

			columnLabels = new String[] { "Date", "Value (" + model.getUnits() + ")" };
		}
		else
		{
			columnLabels = new String[] { "Date", "Value" };
		}

		_valuesTable.setNumColumns(2);
		_valuesTable.setColumnLabels(columnLabels);
		_valuesTable.setAllColumnsEnabled( true );
		_valuesTable.resetRowEnabled();

		_valuesTable.setUnitsHeaderRenderer();
		_valuesTable.getScrollPane().setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		_valuesTable.setRowHeight( 25 );

		return;
	}

	public String getCurrentPath( )
	{
		// Returns null when nothing is selected.
		String pathString = null;
		Object pathObject =  ( ( RmaJComboBox ) _pathComboBox ).getSelectedItem( );
		if ( pathObject != null )
		{
			pathString = pathObject.toString( );
		}
		return pathString;
	}

	private class MyFillMethodListener implements ListSelectionListener, TableModelListener
	{
		public MyFillMethodListener()
		{

		}

		/**
		 * Fires after a Method edit in the entries table. Editability is recomputed first, then
		 * the values model rebuilds its time series so the values reflect the changed method.
		 */
		@Override
		public void tableChanged(TableModelEvent e)
		{
			updateValueEditability();
			if ( _valuesTable.getModel() instanceof MissingDataValuesTableModel)
			{
				MissingDataValuesTableModel model = (MissingDataValuesTableModel)_valuesTable.getModel();
				model.updateDataTimeSeries();
				_valuesTable.repaint();
			}

		}

		@Override
		public void valueChanged(ListSelectionEvent event)
		{
			 updateValueEditability();
		}

		protected void updateValueEditability()
		{
			// Entries-table rows map by index onto the current path's list in the manager's map,
			// so row n is list element n.
			if ( _entriesTable.getSelectedRow() > -1 )
			{
				_fillButton.setEnabled( true );
				List<MissingDataEntry> list = _dataManager.getMissingDataMap().get( _pathComboBox.getSelectedItem().toString() );
				MissingDataEntry missingDataEntry = list.get( _entriesTable.getSelectedRow() );
				MissingDataManager.MissingFillDataMethod method = ( MissingDataManager.MissingFillDataMethod ) _entriesTable.getValueAt( _entriesTable.getSelectedRow( ), 3 );
				MissingDataValuesTableModel model = (MissingDataValuesTableModel)_valuesTable.getModel();
				// The editable range is always cleared first, so a switch away from USER_DEFINED
				// leaves no value rows editable.
				model.clearEditableInterval();
				if ( MissingDataManager.MissingFillDataMethod.USER_DEFINED.equals( method ) )
				{
					missingDataEntry.setIsUSerDefinedEnabled( true );
					// Under USER_DEFINED, only value rows between the entry's data start and end
					// become editable.
					model.setEditableInterval( missingDataEntry.getDataStartTime(), missingDataEntry.getDataEndTime() );
				}
				else
				{
					missingDataEntry.setIsUSerDefinedEnabled( false );
				}

				// getRowNumberOfTime returns -1 when the entry's start lies outside the values
				// table's window, and in that case no jump is made.
				int jumpToRowNumber = model.getRowNumberOfTime( missingDataEntry.getDataStartTime() );
				if ( jumpToRowNumber != -1)
				{
					_valuesTable.getSelectionModel().setSelectionInterval( jumpToRowNumber, jumpToRowNumber );
					_valuesTable.scrollRectToVisible(new Rectangle(_valuesTable.getCellRect(jumpToRowNumber, 0, true)));
				}
			}
			else
			{
				_fillButton.setEnabled( false );
				MissingDataValuesTableModel model = (MissingDataValuesTableModel)_valuesTable.getModel();
				model.clearEditableInterval();
			}

			_valuesTable.repaint();
		}
	}

	/**
	 * get underlying time interval in minutes
	 * not regular interval may return 0
	 * @return 
	 */
	public int getTimeIntervalMinutes()
	{
		return _intervalInMinutes;
	}

	/**
	 * @return the MissingDataEntry currently selected in the UI
	 */
	private MissingDataEntry getSelectedMissingDataEntry()
	{
		// The bounds check guards against a selected row beyond the path's list, as well as no
		// selection (-1); either case yields null.
		List<MissingDataEntry> list = _dataManager.getMissingDataMap().get( _pathComboBox.getSelectedItem().toString() );
		if (   // things are as they should be
			   _entriesTable.getSelectedRow() >= 0           &&
			   _entriesTable.getSelectedRow() < list.size( )
		   )
		{
			return list.get( _entriesTable.getSelectedRow() );
		}
		return null;
	}
}
