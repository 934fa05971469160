/*
 * Backs a table whose rows pair a CWMS time series record with a DSS record in a data exchange
 * configuration. fillForm clears the rows and stores the configuration. It opens the database
 * connection and keeps its catalog URL, then loads each mapped item of the forecast-dss store
 * whose last element is a CWMS time series. A row is the same index in four parallel lists: source
 * record, source location, destination record and mapped-data holder. Every add appends to all
 * four. addRow relies on createMappedDataRecord, which uses the configuration and URL that
 * fillForm stored to find or create an Oracle store and add a new mapping.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.db.CatalogDao;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbPluginNotFoundException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
This is a table model for Oracle, which is one of the items in the NodeTree, for setting up connections
for data exchange. Each row maps a CWMS time series record (source) to a DSS record (destination).
This table model has a different type of entry than other table models.
*/
public class CwmsTableModel extends TimeSeriesTableModel 
{
	/**
	 * Built from the DbConnection passed to fillForm and connected there if it was not already; it
	 * supplies the CatalogDao that yields the URL.
	 */
	protected DataAccessFactory _dataAccessFactory = null;
	/**
	 * Catalog URL read in fillForm; it stays empty when no connection is given or the lookup
	 * fails, and then createMappedDataRecord leaves the Oracle store settings as they are.
	 */
	protected String _strUrl = "";
	
	/*
	Fills the grid with the mapped CWMS time series records of the data exchange configuration.
		
		@param tableValues - the form values, including the unit system, the base data flag,
		the data exchange configuration and the database connection.
			
		@param optionalValues - not used here.
	*/
	@Override
	public void fillForm(Map<Object, Object> tableValues, LinkedList<Object> optionalValues ) 
	{
		// Clearing first makes a repeated call replace the rows rather than append to them.
		clear();
		
		// Set the unit system for this NodeTree item.
		Object obj = tableValues.get( "UNIT_SYSTEM" );
		// A unit system that is missing or not an Integer leaves the current value unchanged.
		if( obj instanceof Integer )
			_unitSystem = ((Integer)obj).intValue();
		
		// When this flag is absent nothing is loaded, but the table is still cleared and the
		// change event still fires.
		Boolean isBaseData = (Boolean)tableValues.get( "IS_BASE_DATA" );
		if ( isBaseData != null )
		{
			mConfiguration = (DataExchangeConfiguration) tableValues.get("dataexchange-configuration");
			
			// The connection is looked up with the DbConnection class object as the map key, not a
			// string.
			Object oracleObj = tableValues.get( DbConnection.class );
			if( oracleObj != null )
			{
				DbConnection dbConnection = (DbConnection) oracleObj;
				try
				{
					_dataAccessFactory = ConnectionFactory.newInstance(dbConnection);
					if( ! _dataAccessFactory.isConnected() )
					{
						_dataAccessFactory.connect();
					}
				}
				
				catch(DbPluginNotFoundException e )
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "No DbPlugin found.", e );
				} 
				catch (DbConnectionException e)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "database connection failed.", e );
				} 

				// The try-with-resources closes the CatalogDao once the URL has been read.
				try (CatalogDao cdao = _dataAccessFactory.getDao(CatalogDao.class, _dataAccessFactory.getPooledConnection())) 
				{
					_strUrl = cdao.getUrl();
				}
				catch( DbConnectionException e )
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "database connection failed.", e );
				} 
				catch( DbIoException e )
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "getDAO failed.", e );
				} 
			}

			
			// Put the base data records into the form.
			if( isBaseData.booleanValue() )
			{
				try
				{
					Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();

					DataStore forecastDataStore = dataStoreMap.get("forecast-dss");
					if( forecastDataStore != null )
					{
						List<List<Object>> mappedItems = DataExchangeConfigurationUtil.getMappedData(mConfiguration, forecastDataStore);
						for( List<Object> list : mappedItems )
						{
							DataStore dataStore = null;
							// Each mapped item is a list whose last element is the MappedData and
							// whose second-to-last element is the Mapping that holds it.
							MappedData mappedData = (MappedData ) list.get(list.size() - 1);

							if( mappedData instanceof Icwms_timeseries )
							{
								Mapping mapping = (Mapping) list.get(list.size() - 2);
								// the other side of the mapping
								MappedData mappedData2;
								// Elements are compared by identity, so whichever side of the
								// mapping is not this CWMS record becomes mappedData2.
								if( mappedData.getElement() == mapping.getMappedDataA().getElement() )
								{
									mappedData2 = mapping.getMappedDataB();
								}
								else
								{
									mappedData2 = mapping.getMappedDataA();
								}

								mDestRecord.add(mappedData2.getDataId());
								mSrcRecord.add(mappedData.getDataId());

								dataStore = dataStoreMap.get(mappedData.getDataStoreId());
								// The source location shown is the id of the store that owns the
								// CWMS record, looked up by its data store id.
								mSrcLocation.add(dataStore.getId());

								// The holder keeps the whole item list, with the CWMS side stored
								// as destinationData and the other side as sourceData.
								MappedDataHolder holder = new MappedDataHolder(this);
								holder.xmlItems = list;
								holder.destinationData = mappedData;
								holder.sourceData = mappedData2;

								mMappedDataRecord.add(holder);
							}
						}
					}

				}
				catch (DataExchangeXmlException e)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Failed to read dataexchange configuration.", e );
					
				}
			}
			// Put the non-base data records into the form.
			else
			{
				try
				{
					Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();

					DataStore forecastDataStore = dataStoreMap.get("forecast-dss");
					if( forecastDataStore != null )
					{
						List<List<Object>> mappedItems = DataExchangeConfigurationUtil.getMappedData(mConfiguration,forecastDataStore);
						for( List<Object> list : mappedItems )
						{
							DataStore dataStore = null;
							MappedData mappedData = (MappedData ) list.get(list.size() - 1);
							if( mappedData instanceof Icwms_timeseries )
							{
								Mapping mapping = (Mapping) list.get(list.size() - 2);
								// the other side of the mapping
								MappedData mappedData2;
								if( mappedData.getElement() == mapping.getMappedDataA().getElement() )
								{
									mappedData2 = mapping.getMappedDataB();
								}
								else
								{
									mappedData2 = mapping.getMappedDataA();
								}

								mDestRecord.add(mappedData2.getDataId());
								mSrcRecord.add(mappedData.getDataId());

								dataStore = dataStoreMap.get(mappedData.getDataStoreId());
								mSrcLocation.add(dataStore.getId());
								
								MappedDataHolder holder = new MappedDataHolder(this);
								holder.xmlItems = list;
								holder.destinationData = mappedData;
								holder.sourceData = mappedData2;

								mMappedDataRecord.add(holder);
							}
						}
					}

				}
				catch (DataExchangeXmlException e)
				{
					
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Failed to read dataexchange configuration.", e );
				}
			}
		}
		// Fired once after all four lists are filled, so the view redraws from a consistent state.
		fireTableDataChanged();		
	}

	/*
	Override the CellEditable method to protect values from being modified under certain conditions.
	*/
	@Override
	public boolean isCellEditable( int row, int col )
	{
		boolean bReturn = false;
		// A col past the last COL constant throws ArrayIndexOutOfBoundsException; only the two
		// record columns are editable.
		TimeSeriesTableModel.COL column = TimeSeriesTableModel.COL.values()[col];	//only set the columns that are editable here
		if( column == TimeSeriesTableModel.COL.SOURCE_RECORD ||
			column == TimeSeriesTableModel.COL.DESTINATION_RECORD )
			bReturn = true;
		
		return bReturn;
	}
	
	/*
	Add a row to fill in the model linking data for an Oracle source
	*/
	@Override
	public void addRow (  ) 
	{
		// The empty records are filled in through the cell editors; the location is fixed to
		// Oracle for every new row.
		mSrcRecord.add( "" );

		mSrcLocation.add( "Oracle" );

		mDestRecord.add( "" );
		
		// Creating the holder may add an Oracle store, a forecast-dss store and a mapping to the
		// configuration.
		MappedDataHolder holder = createMappedDataRecord();
		mMappedDataRecord.add( holder );

	    fireTableDataChanged();
	}
	
	/*
	Creates a holder for the data exchange items of a new Oracle to DSS mapping
	@see hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel#createMappedDataRecord()
	*/
	@Override
	protected MappedDataHolder createMappedDataRecord()
	{
		MappedDataHolder holder = new MappedDataHolder(this);
		
		try
		{
			// If createMapping returns null, the holder keeps this list holding only the
			// configuration.
			holder.xmlItems.add(mConfiguration);

			DataStoreoracle oracleStore = null;
			Map<String, DataStore> dataStoreMap = mConfiguration.getDataStoreMap();
			Iterator<DataStore> it = dataStoreMap.values().iterator();
			// The first Oracle store met in the map's iteration order is reused, so new rows share
			// one store.
			while( it.hasNext() )
			{
				DataStore dataStore = it.next();
				if( dataStore instanceof DataStoreoracle )
				{
					oracleStore = (DataStoreoracle) dataStore;
					break;
				}
			}
			if( oracleStore == null )
			{
				// A newly created store gets fixed default host, port and sid, which the URL below
				// may override.
				oracleStore = (DataStoreoracle) DataExchangeConfigurationUtil.createNewDataStore(mConfiguration, "oracle", "Oracle");
				if( oracleStore != null )
				{
					oracleStore.setPort( 1521 );
					oracleStore.setHost( "localhost" );
					oracleStore.setSid( "CWMS21" );
				}
			}

			// the url is host:port:sid
			if( _strUrl != null && !_strUrl.isEmpty() && oracleStore != null )
			{
				// For example, "myhost:1234:ABC" sets host myhost, port 1234 and sid ABC, while
				// "myhost" alone sets only the host.
				String[] conn = _strUrl.split(":");
				if( conn.length > 0 )
				{
					oracleStore.setHost( conn[0] );
				}
				if( conn.length > 1 )
				{
					try
					{
						// A port that is not numeric logs a warning and leaves the earlier port in
						// place.
						oracleStore.setPort( Integer.parseInt( conn[1] ) );
					}
					catch( NumberFormatException e )
					{
						Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Could not parse oracle db connection port.", e );
					}
				}
				if( conn.length > 2 )
				{
					oracleStore.setSid( conn[2] );
				}
			}
			
			DataStore forecastDataStore = dataStoreMap.get("forecast-dss");
			// A forecast-dss file store is created when missing, so the mapping always has a DSS
			// end.
			if( forecastDataStore == null )
			{
				forecastDataStore = (DataStoreFile) mConfiguration.newDataStore("dssfile", "forecast-dss");
			}
			
			List<Object> list = DataExchangeConfigurationUtil.createMapping(mConfiguration, oracleStore, forecastDataStore);
			if( list != null )
			{
				holder.xmlItems = list;
				// The last element of the returned list is the new Mapping; its A side becomes
				// destinationData and its B side sourceData.
				Mapping mapping = (Mapping) list.get(list.size()-1);
				holder.destinationData = mapping.getMappedDataA();
				holder.sourceData = mapping.getMappedDataB();
			}
		}
		catch (DataExchangeXmlException e)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Could not create a MappedData record.", e );
		}
		return holder;
	}

	@Override
	public void setColumnModel( TableColumnModel columnModel ) 
	{
		// The source column edits CWMS time series and the destination column edits DSS time
		// series; both columns use the file chooser renderer.
		TimeSeriesCellEditor editor1 = new TimeSeriesCellEditor( "cwms-timeseries", new JTextField(), 1 );
		TableColumn column = columnModel.getColumn(TimeSeriesTableModel.COL.SOURCE_RECORD.ordinal());
		column.setCellEditor(editor1);
		column.setCellRenderer(new TimeSeriesTableModel.FileChooserRenderer(this));

		editor1 = new TimeSeriesCellEditor( "dss-timeseries", new JTextField(), 1 );
		column = columnModel.getColumn(TimeSeriesTableModel.COL.DESTINATION_RECORD.ordinal());
		column.setCellEditor(editor1);
		column.setCellRenderer(new TimeSeriesTableModel.FileChooserRenderer(this));
	}
}
