/*
 * Presents one extract group as a Swing table, one row per mapping in a
 * NodeExchangeConfigurationData, with source and destination records plus model, alternative,
 * location and parameter details for model-plugin destinations. Extract mode decides which record
 * column edits and shows the mapping's source; outside it the two record columns swap roles.
 * setColumnModel and setSourceNameSource must run before setDataExchangeSet, which writes column
 * headers through _tcm, syncs the master model, reloads column visibility from preferences and may
 * rebuild the match set. setMatchList checks on a background thread which source records exist in
 * the source store. The renderer then colours cells from _bMatchSet, the shared _usedMap counts
 * and each row's orphan state.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.model.Project;

import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.dss.HecDss;

import client.RTS;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Watershed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTextField;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Rows come only from _exchangeData, so an instance shows an empty table until setDataExchangeSet
 * is given non-null data.
 */
@SuppressWarnings( { "unchecked", "AssignmentToCollectionOrArrayFieldFromParameter" } )
public class GroupListingTableModel extends MasterListingTableModel
{
	// Declaration order fixes the model column indexes, and every index lookup in this model goes
	// through values() or ordinal().
	public enum COLUMNS
	{
		/**
		 * Only INDEX, SOURCE_RECORD and DESTINATION_RECORD start visible; the rest stay hidden
		 * until setDataExchangeSet reads the stored preferences.
		 */
		INDEX( "Index", true ),
		SOURCE_RECORD( "From", true ),
		MODEL( "Model", false ),
		ALTERNATIVE( "Alternative", false ),
		DESTINATION_LOCATION( "Location", false ),
		DESTINATION_PARAMETER( "Parameter", false ),
		DESTINATION_RECORD( "Destination", true );

		private final String _name;
		/**
		 * Mutable state on enum constants, so a visibility change made by any
		 * GroupListingTableModel applies to every instance in the JVM.
		 */
		private boolean _bOn;
		private String _srcName = "";

		private COLUMNS( String name, boolean bVis )
		{
			_name = name;
			_bOn = bVis;
		}

		public String getColumnName()
		{
			return _name;
		}

		/**
		 * Scans values() for this constant, so the result always equals ordinal(); the -1 return
		 * cannot be reached for a real constant.
		 */
		public int getColumnNumber()
		{
			COLUMNS[] values = values();
			for( int ii = 0; ii < values.length; ii++ )
			{
				if( values[ii].equals( this ) )
				{
					return ii;
				}
			}
			return -1;
		}
	}

	// Is false only while the refresh posted by setMatchList fires, and notifyParent() exposes it
	// so listeners can tell that refresh from an edit.
	private boolean _notifyParent = true;

	private NodeExchangeConfigurationData _exchangeData;
	// Holds normalized pathnames of source records that were not found in the source store;
	// setMatchList clears it on the caller's thread and fills it on a background thread, and the
	// renderer reads it on the event thread.
	private Set<String> _bMatchSet = Collections.synchronizedSet( new HashSet<String>() );
	private MasterListingTableModel _masterTableModel;
	private ExtractGroupPanel _groupPanel = null;
	private DSSCellEditor _srcEditor;
	private DSSCellEditor _destEditor;
	// Counts keyed by destination id followed by "true" or "false" for the ensemble flag, for
	// example "/A/B/FLOW//1HOUR/F/false" mapped to 2 marks that destination as a duplicate; the
	// renderer and removeRows dereference it without a null check, so setUsedMap must come first.
	private Map<String, Integer> _usedMap;
	// Set by setColumnModel and used unchecked by setDataExchangeSet to write header values.
	private TableColumnModel _tcm;

	public GroupListingTableModel( MasterListingTableModel masterTableModel )
	{
		_masterTableModel = masterTableModel;
	}

	// COLUMNS.valueOf throws IllegalArgumentException for an unknown name, unlike
	// isColumnVisible(String), which catches it and returns false.
	@Override
	public void showColumn( String colName, boolean bVis )
	{
		COLUMNS column = COLUMNS.valueOf( colName );
		column._bOn = bVis;
	}

	@Override
	public void showColumn( int index, boolean bVis )
	{
		// An index outside 0..6 throws ArrayIndexOutOfBoundsException.
		COLUMNS column = COLUMNS.values()[index];
		column._bOn = bVis;
	}

	@Override
	public int getColumnIndex( String colName )
	{
		COLUMNS column = COLUMNS.valueOf( colName );
		return column.getColumnNumber();
	}

	// Oracle mode, the source name, network mode and the DSS manager URL are read on the calling
	// thread before the worker starts, so the worker never touches the panel; a relative source
	// name gets the project directory and a backslash prepended.
	private void setMatchList()
	{
		_bMatchSet.clear();
		final boolean oracle = _groupPanel.isOracle();
		String sourceName0 = _groupPanel.getSourceName( true );
		if( !RMAIO.isFullPath( sourceName0 ) )
		{
			sourceName0 = Project.getCurrentProject().getProjectDirectory() + "\\" + sourceName0;
		}
		final String sourceName = sourceName0;

		final boolean network = _groupPanel.isNetwork();
		Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
		final String dssUrl = watershed.getDssFileManagerUrl();
		Runnable backgroundRunnable = new Runnable()
		{
			public void run()
			{
				try
				{
					if( _exchangeData == null )
					{
						return;
					}
					List<String> recordList = null;
					List<String> pathnamesInFileList = Collections.emptyList();
					// Orders pathnames by parts A, B, C, E and F joined together and skips part D,
					// so "/A/B/FLOW/01JAN2000/1HOUR/F/" and "/A/B/FLOW/02JAN2000/1HOUR/F/" both
					// become "ABFLOW1HOURF" and compare equal.
					Comparator<String> pathnameComparator = new Comparator<String>()
					{
						public int compare( String o1, String o2 )
						{
							int retval = 0;
							//only match on part a,b,c,e,f

							String[] o1Split = o1.split( "/" );
							String[] o2Split = o2.split( "/" );

							StringBuilder o1Test = new StringBuilder();
							if( o1Split.length > 1 )
							{
								o1Test.append( o1Split[1] );
							}
							if( o1Split.length > 2 )
							{
								o1Test.append( o1Split[2] );
							}
							if( o1Split.length > 3 )
							{
								o1Test.append( o1Split[3] );
							}
							if( o1Split.length > 5 )
							{
								o1Test.append( o1Split[5] );
							}
							if( o1Split.length > 6 )
							{
								o1Test.append( o1Split[6] );
							}

							StringBuilder o2Test = new StringBuilder();
							if( o2Split.length > 1 )
							{
								o2Test.append( o2Split[1] );
							}
							if( o2Split.length > 2 )
							{
								o2Test.append( o2Split[2] );
							}
							if( o2Split.length > 3 )
							{
								o2Test.append( o2Split[3] );
							}
							if( o2Split.length > 5 )
							{
								o2Test.append( o2Split[5] );
							}
							if( o2Split.length > 6 )
							{
								o2Test.append( o2Split[6] );
							}

							retval = o1Test.toString().compareTo( o2Test.toString() );
							return retval;
						}
					};
					// With no source data store nothing is flagged and no refresh is posted.
					DataStore dataStore = getSourceDataStore();
					if( dataStore == null )
					{
						return;
					}
					// A browser factory registered for this store's element name is preferred; its
					// records are upper-cased and sorted with the same comparator, because the
					// binarySearch below needs that exact ordering.
					String lookupPath = "dataexchange/datastore/" + dataStore.getElementName();
					Lookup lookup = Lookups.forPath( lookupPath );
					IBrowserFactory browserFactory = (IBrowserFactory)lookup.lookup( IBrowserFactory.class );
					if( browserFactory != null )
					{
						recordList = browserFactory.getAllRecords( dataStore );
						if( recordList != null )
						{
							for( int ii = 0; ii < recordList.size(); ii++ )
							{
								recordList.set( ii, recordList.get( ii ).toUpperCase() );
							}
							Collections.sort( recordList, pathnameComparator );
						}
					}
					// Falls back to opening the file directly, only outside Oracle mode. An open
					// failure is logged at FINEST and leaves hecDss null, so the list stays empty
					// and every source row is flagged as missing.
					if( recordList == null )
					{
						HecDss hecDss = null;
						if( !oracle )
						{
							if( network )
							{
								// The remote manager URL is set globally before a network open.
								HecDataManagerRemote.setDSSManagerUrl( dssUrl );
							}

							try
							{
								hecDss = HecDss.open( sourceName, true, network );
							}
							catch( Exception e )
							{
								Logger logger = Logger.getLogger( this.getClass().getName() );
								logger.log( Level.FINEST, "file open failed.", e );
							}
						}

						if( hecDss != null )
						{
							CombinedDataManager dataManager = (CombinedDataManager)hecDss.getDataManager();
							if( dataManager != null )
							{
								boolean forceUpdate = false;
								String[] pathnamesInFile = dataManager.getPathnameList( forceUpdate );
								if( pathnamesInFile != null )
								{
									for( int ii = 0; ii < pathnamesInFile.length; ii++ )
									{
										pathnamesInFile[ii] = pathnamesInFile[ii].toUpperCase();
									}
									// Arrays.asList returns a fixed-size view that can still be
									// sorted in place, and entries were upper-cased first to match
									// the upper-cased lookup key.
									pathnamesInFileList = Arrays.asList( pathnamesInFile );
								}
								Collections.sort( pathnamesInFileList, pathnameComparator );
							}

							hecDss.close();
						}
					}
					else
					{
						pathnamesInFileList = recordList;
					}

					// A row counts as found in Oracle mode only when its id is a CWMS record;
					// otherwise it is found when the upper-cased id hits in the sorted list.
					// Missing ids are stored after DSSPathname normalization so they match the
					// text getValueAt puts in the cell.
					for( int i = 0; i < _exchangeData.getCount(); i++ )
					{
						MappedData mappedData = _exchangeData.getSourceData( i );
						String dssString = "";
						if( mappedData != null )
						{
							dssString = mappedData.getDataId();
							Vector<String> paths = new Vector<String>();
							if( oracle )
							{
								if( NodeExchangeConfigurationData.isCWMSRecord( dssString ) )
								{
									paths.add( dssString );
								}
							}
							else
							{
								if( !pathnamesInFileList.isEmpty() )
								{
									String dssPath = dssString.toUpperCase();
									int binarySearch = Collections.binarySearch( pathnamesInFileList, dssPath, pathnameComparator );
									if( binarySearch >= 0 )
									{
										paths.add( dssString );
									}
								}
							}
							DSSPathname dssPathname = new DSSPathname( dssString );
							dssString = dssPathname.getPathname();
							if( paths == null || paths.isEmpty() )
							{
								GroupListingTableModel.this._bMatchSet.add( dssString );
							}
						}
					}

					// Repaint happens on the event thread with _notifyParent false; the finally
					// block restores it even if a listener throws, and the outer catch logs at
					// SEVERE.
					final Runnable swingRunnable = new Runnable()
					{
						public void run()
						{
							try
							{
								_notifyParent = false;
								try
								{
									fireTableDataChanged();
								}
								finally
								{
									_notifyParent = true;
								}
							}
							catch( Throwable t )
							{
								Logger logger = Logger.getLogger( GroupListingTableModel.class.getName() );
								logger.log( Level.SEVERE, "Error", t );
							}
						}
					};
					EventQueue.invokeLater( swingRunnable );
				}
				catch( Throwable t )
				{
					Logger logger = Logger.getLogger( GroupListingTableModel.class.getName() );
					logger.log( Level.FINE, "Error", t );
				}
			}
		};
		// Each call starts its own thread; nothing waits for or stops a thread started by an
		// earlier call.
		Thread t1 = new Thread( backgroundRunnable );
		t1.start();
	}

	public boolean notifyParent()
	{
		return _notifyParent;
	}

	@Override
	public boolean isExtractMode()
	{
		return _masterTableModel.isExtractMode();
	}

	@Override
	public boolean isColumnVisible( String colName )
	{
		try
		{
			COLUMNS column = COLUMNS.valueOf( colName );
			return column._bOn;
		}
		catch( Exception ex )
		{
			return false;
		}
	}

	@Override
	public boolean isColumnVisible( int index )
	{
		COLUMNS column = COLUMNS.values()[index];
		return column._bOn;
	}

	// Non-editable cells return at once, before the match set is rebuilt. In extract mode the
	// SOURCE_RECORD column sets the mapping's source and DESTINATION_RECORD its destination;
	// outside it they swap. DataReference gives its pathname, DescriptionTx its toString(), and a
	// String is used as is; any other type changes nothing but still fires the update.
	public void setValueAt( Object aValue, int iRow, int iCol )
	{
		if( !isCellEditable( iRow, iCol ) )
		{
			return;
		}
		if( _exchangeData != null )
		{
			if( iRow < _exchangeData.getCount() )
			{
				COLUMNS colType = COLUMNS.values()[iCol];
				COLUMNS srcCol = COLUMNS.SOURCE_RECORD;
				COLUMNS destCol = COLUMNS.DESTINATION_RECORD;
				if( !_masterTableModel.isExtractMode() )
				{
					srcCol = COLUMNS.DESTINATION_RECORD;
					destCol = COLUMNS.SOURCE_RECORD;
				}

				if( colType == srcCol )
				{
					if( aValue instanceof DataReference )
					{
						DataReference dataRef = (DataReference)aValue;
						DSSPathname dssPathName = dataRef.getDSSPathname();
						_exchangeData.getMappingType();
						String srcRecord = dssPathName.getPathname();
						_exchangeData.setSource( iRow, srcRecord );
					}
					else if( aValue instanceof DescriptionTx )
					{
						DescriptionTx descriptionTx = (DescriptionTx)aValue;
						String srcRecord = descriptionTx.toString();
						_exchangeData.setSource( iRow, srcRecord );
					}
					else if( aValue instanceof String )
					{
						String srcRecord = (String)aValue;
						_exchangeData.setSource( iRow, srcRecord );
					}
					
					// Fires for every row, not just iRow.
					fireTableRowsUpdated( 0, _exchangeData.getCount() - 1 );
				}
				else if( colType == destCol )
				{
					if( aValue instanceof DataReference )
					{
						DataReference dataRef = (DataReference)aValue;
						DSSPathname dssPathName = dataRef.getDSSPathname();
						String srcRecord = dssPathName.getPathname();
						_exchangeData.setDestination( iRow, srcRecord );
					}
					else if( aValue instanceof DescriptionTx )
					{
						DescriptionTx descriptionTx = (DescriptionTx)aValue;
						String srcRecord = descriptionTx.toString();
						_exchangeData.setDestination( iRow, srcRecord );
					}
					else if( aValue instanceof String )
					{
						String srcRecord = (String)aValue;
						_exchangeData.setDestination( iRow, srcRecord );
					}
					fireTableRowsUpdated( 0, _exchangeData.getCount() - 1 );
				}
			}
		}
		// Reached for every editable cell, even when iRow is past the row count or no data is
		// loaded.
		setMatchList();
	}



	public void setModified( boolean bModified )
	{
		if( _exchangeData != null )
		{
			_exchangeData.setModified( bModified );
		}
	}

	public boolean isModified()
	{
		boolean bModified = false;
		if( _exchangeData != null )
		{
			bModified = _exchangeData.isModified();
		}
		return bModified;
	}

	// The column roles swap with extract mode exactly as in setValueAt. Source text is normalized
	// through DSSPathname, in CWMS id mode for "cwms-timeseries" elements. Model-plugin
	// destinations show the plugin pathname and the index, model, alternative, location and
	// parameter details; ad-hoc destinations show their data id, a row index and "Ad-Hoc". Every
	// other cell is "".
	public Object getValueAt( int iRow, int iCol )
	{
		if( _exchangeData != null )
		{
			if( iRow < _exchangeData.getCount() )
			{
				MappedData srcData = _exchangeData.getSourceData( iRow );
				MappedData destData = _exchangeData.getDestinationData( iRow );
				COLUMNS colType = COLUMNS.values()[iCol];
				COLUMNS srcCol = COLUMNS.SOURCE_RECORD;
				COLUMNS destCol = COLUMNS.DESTINATION_RECORD;
				if( !_masterTableModel.isExtractMode() )
				{
					srcCol = COLUMNS.DESTINATION_RECORD;
					destCol = COLUMNS.SOURCE_RECORD;
				}
				if( colType == srcCol )
				{
					String strData = "";
					if( srcData != null )
					{
						strData = srcData.getDataId();

						DSSPathname dssPathname = new DSSPathname();
						if( srcData.getElementName().equals( "cwms-timeseries" ) )
						{
							dssPathname.setCwmsTsId( true );
						}
						dssPathname.setPathname( strData );
						strData = dssPathname.getPathname();
					}
					return strData;
				}
				else
				{
					if( destData instanceof ModelPluginMappedData )
					{
						ModelPluginMappedData modelMappedData = (ModelPluginMappedData)destData;
						if( colType == destCol )
						{
							String strDest = modelMappedData.getPathname();
							if( strDest != null )
							{
								DSSPathname dssPathname = new DSSPathname( strDest );
								strDest = dssPathname.getPathname();
								return strDest;
							}
							else
							{
								return "";
							}
						}
						else
						{
							switch( colType )
							{
								case INDEX:
									// The collapsed-duplicate flag is passed on so these lookups
									// work with the filtered row numbering.
									return _exchangeData.getIndex( iRow, hasCollapsedDupFilter() );
								case MODEL:
									return _exchangeData.getModelPluginId( iRow, hasCollapsedDupFilter() );
								case ALTERNATIVE:
									return _exchangeData.getModelAlternativeId( iRow, hasCollapsedDupFilter() );
								case DESTINATION_LOCATION:
									return _exchangeData.getLocationId( iRow, hasCollapsedDupFilter() );
								case DESTINATION_PARAMETER:
									return _exchangeData.getParameterId( iRow );
							}
						}
					}
					else
					{
						if( colType == destCol )
						{
							if( destData != null )
							{
								String strDest = destData.getDataId();
								if( strDest != null )
								{
									DSSPathname dssPathname = new DSSPathname( strDest );
									strDest = dssPathname.getPathname();
									return strDest;
								}
							}
						}
						switch( colType )
						{
							case INDEX:
								// INDEX is a String when the collapsed-duplicate filter is on and
								// an Integer otherwise.
								if( hasCollapsedDupFilter() )
								{
									return Integer.toString( iRow );
								}
								else
								{
									return iRow;
								}
							case DESTINATION_LOCATION:
								return "Ad-Hoc";
						}
					}
				}
			}
		}
		return "";
	}

	public int getRowCount()
	{
		if( _exchangeData != null )
		{
			return _exchangeData.getCount();
		}
		return 0;
	}

	public int getColumnCount()
	{
		COLUMNS[] values = COLUMNS.values();
		return values.length;
	}

	// Returns null for an index outside 0..6. Both record headers use the panel's source file
	// name, or "Oracle Database"; with no panel they are just "To " and "From ". Header values
	// that setDataExchangeSet stores on the TableColumn objects are what the JTable header shows
	// once set.
	public String getColumnName( int column )
	{
		if( column < 0 )
		{
			return null;
		}
		COLUMNS[] values = COLUMNS.values();
		if( column >= values.length )
		{
			return null;
		}
		if( column == COLUMNS.DESTINATION_RECORD.getColumnNumber() )
		{
			String title = "To ";
			if( _groupPanel != null )
			{
				if( _groupPanel.isOracle() )
				{
					title += "Oracle Database";
				}
				else
				{
					String fileName = _groupPanel.getSourceName( false );
					fileName = RMAIO.getFileFromPath( fileName );
					title += fileName;
				}
			}

			return title;
		}
		if( column == COLUMNS.SOURCE_RECORD.getColumnNumber() )
		{
			String title = "From ";
			if( _groupPanel != null )
			{
				if( _groupPanel.isOracle() )
				{
					title += "Oracle Database";
				}
				else
				{
					String fileName = _groupPanel.getSourceName( false );
					fileName = RMAIO.getFileFromPath( fileName );
					title += fileName;
				}
			}
			return title;
		}

		return values[column].getColumnName();
	}

	// In extract mode SOURCE_RECORD is always editable and DESTINATION_RECORD only for ad-hoc
	// rows; outside extract mode they swap. So a model-plugin destination can never be edited
	// here.
	@Override
	public boolean isCellEditable( int rowIndex, int colIndex )
	{
		if( _masterTableModel.isExtractMode() )
		{
			if( colIndex == COLUMNS.SOURCE_RECORD.getColumnNumber() )
			{
				return true;
			}
			if( colIndex == COLUMNS.DESTINATION_RECORD.getColumnNumber() )
			{
				if( isAdHoc( rowIndex ) )
				{
					return true;
				}
			}
		}
		else
		{
			if( colIndex == COLUMNS.DESTINATION_RECORD.getColumnNumber() )
			{
				return true;
			}
			if( colIndex == COLUMNS.SOURCE_RECORD.getColumnNumber() )
			{
				if( isAdHoc( rowIndex ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	public void fillForm()
	{
	}

	// Passes true to matchOrphans and then refreshes the whole table; setDataExchangeSet passes
	// false and fires nothing itself.
	void matchOrphans()
	{
		if( _exchangeData != null )
		{
			_exchangeData.matchOrphans( this, _masterTableModel, true );
			fireTableDataChanged();
		}
	}

	// bMatch is true only for non-null data that is a different object from the current one, so
	// installing the same object again skips the background match. Outside Oracle mode _groupPanel
	// is dereferenced, and _tcm is always needed, so setSourceNameSource and setColumnModel must
	// come first.
	void setDataExchangeSet( NodeExchangeConfigurationData exchangeData )
	{
		boolean bMatch = false;
		if( exchangeData != null )
		{
			if( _exchangeData != exchangeData )
			{
				bMatch = true;
			}
		}
		_exchangeData = exchangeData;
		if( _exchangeData != null )
		{
			if( _srcEditor != null )
			{
				_srcEditor.stopCellEditing();
			}
			if( _masterTableModel.isExtractMode() )
			{
				if( _exchangeData.isOracle() )
				{
					_tcm.getColumn( COLUMNS.SOURCE_RECORD.ordinal() ).setHeaderValue( "From " + "Oracle Database" );
				}
				else
				{
					String name = _groupPanel.getSourceName( false );
					name = RMAIO.getFileFromPath( name );
					// A file name with exactly four dot-separated parts is shown as a wildcard, so
					// "base.a.b.dss" becomes "base.*.*.dss"; any other name is shown unchanged.
					String[] nameParts = name.split( "\\." );
					if( nameParts.length == 4 )
					{
						name = nameParts[0] + ".*.*.dss";
					}
					_tcm.getColumn( COLUMNS.SOURCE_RECORD.ordinal() ).setHeaderValue( "From " + name );
				}
				_tcm.getColumn( COLUMNS.DESTINATION_RECORD.ordinal() ).setHeaderValue( "To " + "forecast.dss" );
			}
			else
			{
				if( _exchangeData.isOracle() )
				{
					_tcm.getColumn( COLUMNS.DESTINATION_RECORD.ordinal() ).setHeaderValue( "To " + "Oracle Database" );
				}
				else
				{
					String name = _groupPanel.getSourceName( false );
					name = RMAIO.getFileFromPath( name );
					String[] nameParts = name.split( "\\." );
					if( nameParts.length == 4 )
					{
						name = nameParts[0] + ".*.*.dss";
					}
					_tcm.getColumn( COLUMNS.DESTINATION_RECORD.ordinal() ).setHeaderValue( "To " + name );
				}
				_tcm.getColumn( COLUMNS.SOURCE_RECORD.ordinal() ).setHeaderValue( "From " + "forecast.dss" );
			}

			// Every exchange set the data contributes goes to the master model; any update that
			// reports true marks the data modified.
			List<DataExchangeSet> exchangeSetList = new ArrayList<DataExchangeSet>();
			exchangeData.addToExchangeList( exchangeSetList );
			if( _masterTableModel != null )
			{
				for( DataExchangeSet dataExchangeSet : exchangeSetList )
				{
					if( _masterTableModel.updateModel( exchangeData, dataExchangeSet ) )
					{
						if( _masterTableModel.isExtractMode() )
						{
						}
						setModified( true );
					}
				}
			}
			for( DataExchangeSet dataExchangeSet : exchangeSetList )
			{
				if( _masterTableModel != null )
				{
					// Sets are recorded as used under _exchangeData.toString(), whereas setUsed
					// records each set under its own getId().
					_masterTableModel.setUsed( dataExchangeSet, _exchangeData.toString() );
				}
			}
			_exchangeData.matchOrphans( this, _masterTableModel, false );
		}
		else
		{
			_exchangeData = null;
		}
		// Visibility of the optional columns is reloaded from preferences on every call, null data
		// included, with false as the default.
		BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
		Preferences prefNode = prefs.getNode( "ExtractEditorSettings" );
		showColumn( COLUMNS.INDEX.name(), prefNode.getBoolean( "GroupIndex", false ) );
		showColumn( COLUMNS.MODEL.name(), prefNode.getBoolean( "GroupModel", false ) );
		showColumn( COLUMNS.ALTERNATIVE.name(), prefNode.getBoolean( "GroupAlternative", false ) );
		showColumn( COLUMNS.DESTINATION_LOCATION.name(), prefNode.getBoolean( "GroupLocation", false ) );
		showColumn( COLUMNS.DESTINATION_PARAMETER.name(), prefNode.getBoolean( "GroupParameter", false ) );

		if( bMatch )
		{
			setMatchList();
		}
	}

	// Needs _exchangeData non-null; every exchange set it contributes is marked used in the master
	// model.
	public void setUsed( DataExchangeSet dataExchangeSet )
	{
		List<DataExchangeSet> dataExchangeSetList = new ArrayList<DataExchangeSet>();
		_exchangeData.addToExchangeList( dataExchangeSetList );
		for( DataExchangeSet exchangeSet : dataExchangeSetList )
		{
			if( _masterTableModel != null )
			{
				_masterTableModel.setUsed( exchangeSet, exchangeSet.getId() );
			}
		}
	}

	protected boolean getHideDup()
	{
		BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
		Preferences prefNode = prefs.getNode( "ExtractEditorSettings" );
		// Defaults to true when the preference was never stored.
		boolean bHide = prefNode.getBoolean( "GroupHideDup", true );
		return bHide;
	}

	// Editors are attached by role, so in extract mode srcEditor edits the SOURCE_RECORD column
	// and outside it the DESTINATION_RECORD column. Every column except INDEX gets a
	// FileChooserRenderer.
	public void setColumnModel( TableColumnModel tcm, DSSCellEditor srcEditor, DSSCellEditor destEditor )
	{
		_tcm = tcm;
		_srcEditor = srcEditor;
		_destEditor = destEditor;
		TableColumn tc;
		COLUMNS srcCol = COLUMNS.SOURCE_RECORD;
		COLUMNS destCol = COLUMNS.DESTINATION_RECORD;
		if( !_masterTableModel.isExtractMode() )
		{
			srcCol = COLUMNS.DESTINATION_RECORD;
			destCol = COLUMNS.SOURCE_RECORD;
		}
		tc = tcm.getColumn( srcCol.getColumnNumber() );
		tc.setCellEditor( _srcEditor );
		tc.setCellRenderer( new GroupListingTableModel.FileChooserRenderer() );

		tc = tcm.getColumn( destCol.getColumnNumber() );
		tc.setCellEditor( _destEditor );
		tc.setCellRenderer( new GroupListingTableModel.FileChooserRenderer() );

		tc = tcm.getColumn( COLUMNS.ALTERNATIVE.getColumnNumber() );
		tc.setCellRenderer( new GroupListingTableModel.FileChooserRenderer() );

		tc = tcm.getColumn( COLUMNS.DESTINATION_LOCATION.getColumnNumber() );
		tc.setCellRenderer( new GroupListingTableModel.FileChooserRenderer() );

		tc = tcm.getColumn( COLUMNS.DESTINATION_PARAMETER.getColumnNumber() );
		tc.setCellRenderer( new GroupListingTableModel.FileChooserRenderer() );

		tc = tcm.getColumn( COLUMNS.MODEL.getColumnNumber() );
		tc.setCellRenderer( new GroupListingTableModel.FileChooserRenderer() );
	}

	// Text-field renderer; _textField is never displayed and only supplies the base font and
	// default background.
	private class FileChooserRenderer extends RmaJTextField implements TableCellRenderer
	{
		JTextField _textField = new JTextField();
		Color backGround;

		public FileChooserRenderer()
		{
			setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
			_textField.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
			_textField.setEditable( false );
			backGround = _textField.getBackground();
		}

		public Component getTableCellRendererComponent( JTable table,
														Object value,
														boolean isSelected,
														boolean hasFocus,
														int row,
														int column )
		{
			// A null cell value is drawn as the text "null".
			if( value == null )
			{
				value = "null";
			}
			// View rows are converted to model rows so sorting or filtering in the table cannot
			// select the wrong mapping.
			row = table.convertRowIndexToModel( row );
			getDestinationRecord( row );
			boolean isEnsemble = isEnsemble( row );

			// Ensemble destinations are drawn in italics.
			if( isEnsemble && COLUMNS.DESTINATION_RECORD.ordinal() == column )
			{
				setFont( _textField.getFont().deriveFont( Font.ITALIC ) );
			}
			else
			{
				setFont( _textField.getFont().deriveFont( Font.PLAIN ) );
			}

			if( isSelected )
			{
				setBackground( table.getSelectionBackground() );
				setForeground( table.getSelectionForeground() );
			}
			else
			{
				// Missing-source colouring applies only in extract mode, with FGMissingRecord and
				// BMissingRecord colours that default to the table's own colours.
				if( COLUMNS.SOURCE_RECORD.ordinal() == column && isExtractMode() )
				{
					boolean bMatch = GroupListingTableModel.this._bMatchSet.contains( value.toString() );
					if( bMatch )
					{
						BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
						Preferences prefNode = prefs.getNode( "ExtractEditorColor" );
						int iCol = prefNode.getInt( "FGMissingRecord",
													table.getForeground().getRGB() );
						Color col = new Color( iCol );
						setForeground( col );
						iCol = prefNode.getInt( "BMissingRecord", table.getBackground().getRGB() );
						col = new Color( iCol );
						setBackground( col );
					}
					else
					{
						setBackground( table.getBackground() );
						setForeground( table.getForeground() );
					}
				}
				else if( COLUMNS.DESTINATION_RECORD.ordinal() == column )
				{
					// The key joins the displayed text with the row's ensemble flag; a count above
					// 1 marks a duplicated destination, which takes precedence over orphan
					// colouring.
					Integer nCount = GroupListingTableModel.this._usedMap.get(
						value.toString() + Boolean.toString( isEnsemble ) );
					if( nCount != null && nCount > 1 )
					{
						BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
						Preferences prefNode = prefs.getNode( "ExtractEditorColor" );
						int iCol = prefNode.getInt( "FGDuplicateDest",
													table.getForeground().getRGB() );
						Color col = new Color( iCol );
						setForeground( col );
						iCol = prefNode.getInt( "BDuplicateDest", table.getBackground().getRGB() );
						col = new Color( iCol );
						setBackground( col );
					}
					else if( !hasCollapsedDupFilter() )
					{

						boolean bOrphan = _exchangeData.isOrphan( row );
						if( bOrphan )
						{
							BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
							Preferences prefNode = prefs.getNode( "ExtractEditorColor" );
							int iCol = prefNode.getInt( "FGOrphanedModel",
														table.getForeground().getRGB() );
							Color col = new Color( iCol );
							setForeground( col );
							iCol = prefNode.getInt( "BOrphanedModel",
													table.getBackground().getRGB() );
							col = new Color( iCol );
							setBackground( col );
						}
						else
						{
							setBackground( table.getBackground() );
							setForeground( table.getForeground() );
						}

					}
					else
					{
						setBackground( table.getBackground() );
						setForeground( table.getForeground() );
					}
				}
				else if( isExtractMode() && !hasCollapsedDupFilter() )
				{
					boolean bOrphan = _exchangeData.isOrphan( row );
					if( bOrphan )
					{
						BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
						Preferences prefNode = prefs.getNode( "ExtractEditorColor" );
						int iCol = prefNode.getInt( "FGOrphanedModel",
													table.getForeground().getRGB() );
						Color col = new Color( iCol );
						setForeground( col );
						iCol = prefNode.getInt( "BOrphanedModel", table.getBackground().getRGB() );
						col = new Color( iCol );
						setBackground( col );
					}
					else
					{
						setBackground( table.getBackground() );
						setForeground( table.getForeground() );
					}
				}
				else
				{
					setBackground( table.getBackground() );
					setForeground( table.getForeground() );
				}
			}
			super.setText( value.toString() );
			super.setToolTipText( value.toString() );
			return this;
		}
	}

	@Override
	public Object getType( int iRow )
	{
		return getValueAt( iRow, MasterListingTableModel.COL.DESTINATION_PARAMETER.ordinal() );
	}

	// Like the other row accessors below, this assumes _exchangeData is non-null. It returns the
	// raw data id without DSSPathname normalization, or "" for a row past the end or a missing
	// destination.
	@Override
	public String getDestinationRecord( int iRow )
	{
		if( iRow < _exchangeData.getCount() )
		{
			MappedData destData = _exchangeData.getDestinationData( iRow );
			if( destData != null )
			{
				return destData.getDataId();
			}
		}
		return "";
	}

	public void setEnsembleText( int iRow, String strText )
	{
		if( iRow < _exchangeData.getCount() )
		{
			MappedData destData = _exchangeData.getDestinationData( iRow );
			ModelDataLocationUtil.setEnsembleText( destData, strText );
		}
	}

	public String getEnsembleText( int iRow )
	{
		if( iRow < _exchangeData.getCount() )
		{
			MappedData destData = _exchangeData.getDestinationData( iRow );
			return ModelDataLocationUtil.getEnsembleText( destData );
		}

		return "";
	}

	@Override
	public Boolean getEnsemble( int iRow )
	{
		return isEnsemble( iRow );
	}

	@Override
	public boolean isEnsemble( int iRow )
	{
		if( iRow < _exchangeData.getCount() )
		{
			MappedData destData = _exchangeData.getDestinationData( iRow );
			return ModelDataLocationUtil.isEnsemble( destData );
		}
		return false;
	}

	@Override
	public void addRow( Vector newRow )
	{
	}

	// Assumes the row's source data is non-null.
	public String getSourceRecord( int iRow )
	{
		if( iRow < _exchangeData.getCount() )
		{
			MappedData srcData = _exchangeData.getSourceData( iRow );
			return srcData.getDataId();
		}
		return "";
	}

	public void setSourceNameSource( ExtractGroupPanel groupPanel )
	{
		_groupPanel = groupPanel;
	}

	// Linear scan that matches the raw destination id exactly and the ensemble flag, so it is
	// O(rows) per call.
	private List<Integer> getRows( String destinationRecord, boolean ensemble )
	{
		List<Integer> rowList = new ArrayList<Integer>();
		for( int i = 0; i < getRowCount(); i++ )
		{
			if( destinationRecord.equals( getDestinationRecord( i ) ) &&
				ensemble == getEnsemble( i ) )
			{
				rowList.add( i );
			}
		}
		return rowList;
	}

	public String getSourceType()
	{
		if( _exchangeData != null )
		{
			return _exchangeData.getMappingType();
		}
		return "";
	}

	public boolean isValid()
	{
		return _exchangeData != null;
	}

	@Override
	public String getSourceName( int iRow )
	{
		if( _groupPanel == null )
		{
			return super.getSourceName( iRow );
		}
		return _groupPanel.getSourceName( true );
	}

	@Override
	public boolean isNetwork( int iRow )
	{
		if( _groupPanel == null )
		{
			return super.isNetwork( iRow );
		}
		return _groupPanel.isNetwork();
	}

	// For each removed row, the used count under its key (data id, plus the ensemble flag for
	// model-plugin destinations) is decremented and never goes below zero. In extract mode,
	// removing a model-plugin row also removes every row whose raw destination id equals that
	// plugin's pathname with the same ensemble flag.
	public void removeRows( int[] iRows )
	{
		Set<Integer> removeSet = new HashSet<Integer>();
		String strDest;
		Mapping mapping;
		MappedData destData;
		String prevStr = "";
		Integer nCount;
		for( int iRow : iRows )
		{
			mapping = _exchangeData.getMapping( iRow );
			destData = ModelDataLocationUtil.getDestination( mapping );
			strDest = destData.getDataId();
			if( destData instanceof ModelPluginMappedData )
			{
				boolean isEnsemble = ModelDataLocationUtil.isEnsemble( (ModelPluginMappedData)destData );
				strDest += Boolean.toString( isEnsemble );
			}
			if( strDest != prevStr )
			{
				nCount = _usedMap.get( strDest );
				if( nCount != null )
				{
					if( nCount > 0 )
					{
						nCount--;
						_usedMap.put( strDest, nCount );
					}
				}
			}
			prevStr = strDest;

			if( _masterTableModel.isExtractMode() )
			{
				if( destData instanceof ModelPluginMappedData )
				{
					strDest = ( (ModelPluginMappedData) destData ).getPathname();
					boolean ensemble = ModelDataLocationUtil.isEnsemble( (ModelPluginMappedData)destData );
					List<Integer> delRows = getRows( strDest, ensemble );
					removeSet.addAll( delRows );
				}
			}
			removeSet.add( iRow );
		}
		// The indexes go out in HashSet iteration order, unsorted, with duplicates already merged.
		int[] rows = new int[removeSet.size()];
		for( int i = 0; i < removeSet.size(); i++ )
		{
			rows[i] = (Integer) removeSet.toArray()[i];
		}
		_exchangeData.removeRows( rows );
		_exchangeData.setModified( true );
		// After removal the table is refreshed, the master model recounts usage and the
		// missing-source set is rebuilt in the background.
		fireTableDataChanged();

		_masterTableModel.updateUsed();

		// setup the match set again
		setMatchList();
	}

	// Every destination that is not model-plugin data counts as ad hoc, null included.
	@Override
	public boolean isAdHoc( int iRow )
	{
		Mapping mapping = _exchangeData.getMapping( iRow );
		MappedData destData = ModelDataLocationUtil.getDestination( mapping );
		if( destData instanceof ModelPluginMappedData )
		{
			return false;
		}
		return true;
	}

	// Returns null when there is no data or configuration, or when the store lookup throws
	// DataExchangeXmlException, whose stack trace is printed.
	public DataStore getSourceDataStore()
	{
		DataStore dataStore = null;
		if( _exchangeData != null )
		{
			DataExchangeConfiguration configuration = _exchangeData.getConfiguration();
			if( configuration != null )
			{
				try
				{
					return configuration.getDataStore( _exchangeData.getSourceDataStoreRef().getId() );
				} catch( DataExchangeXmlException e )
				{
					e.printStackTrace();
				}
			}
		}
		return dataStore;
	}

	public void addRecord( String record )
	{
		addRecord( record, null );
	}

	// ensemble may be null, which is what the one-argument form passes.
	public void addRecord( String record, String ensemble )
	{
		_exchangeData.addRecord( record, ensemble );
		fireTableDataChanged();
	}

	// The map is kept by reference, so removeRows changes the caller's counts directly.
	public void setUsedMap( Map<String, Integer> usedMap )
	{
		_usedMap = usedMap;
	}

}
