/*
 * Shows data exchange mappings as rows of source and destination records, keeping each row's
 * record texts in parallel lists and a holder with the configuration, set, mapping and both mapped
 * records. fillForm walks every mapping of every exchange set and keeps those that accepts admits;
 * subclasses override accepts to pick other mappings. Record edits go to both the list and the
 * mapped record, while an edit of a name cell sets the file path of the row's store, which every
 * row using that store shares. addRow makes a new mapping between the "dss" store and the forecast
 * store, and deleteRow detaches a row's mapping from the configuration.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeObjects;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dssgui.DataReference;

import hec2.rts.model.Forecast;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJDescriptionField;
import rma.swing.table.RmaTableModel;

/*
Table model of the record file mappings of a data exchange configuration that write into the
forecast record file: each row maps a source record to a destination record. The four columns
are those of TimeSeriesTableModel.COL. Subclasses pick other mappings.
*/
public class TimeSeriesTableModel extends RmaTableModel
{
	/**
	 * Id of the forecast record file's store: accepts tests destinations against it,
	 * createMappedDataRecord makes the store when it is missing, and isCellEditable keeps its file
	 * path read-only.
	 */
	protected static final String FORECAST_STORE = "forecast-dss";

	/**
	 * Null until fillForm finds a configuration; while null, no rows load and addRow adds rows
	 * without a mapping.
	 */
	protected DataExchangeConfiguration mConfiguration;
	/** Parallel lists, one entry a row. */
	protected List<String> mSrcRecord = new ArrayList<String>();
	/**
	 * Source store id captured when the row was made; it is shown only when that store has no file
	 * path.
	 */
	protected List<String> mSrcLocation = new ArrayList<String>();
	protected List<String> mDestRecord = new ArrayList<String>();
	/**
	 * Every add and remove touches all four lists together, so index i is the same row in each;
	 * getRowCount reads mSrcRecord's size.
	 */
	protected List<MappedDataHolder> mMappedDataRecord = new ArrayList<MappedDataHolder>();
	/**
	 * Changed only when UNIT_SYSTEM is an Integer; otherwise the previous value stays.
	 */
	protected int _unitSystem;
	protected Forecast _forecast;

	/** Fills the rows from "dataexchange-configuration" of the form values. */
	public void fillForm(Map<Object, Object> tableValues, LinkedList<Object> optionalValues)
	{
		// Old rows are removed first, so a refill replaces them rather than appending to them.
		clear();
		Object obj = tableValues.get("UNIT_SYSTEM");
		if (obj instanceof Integer)
		{
			_unitSystem = ((Integer) obj).intValue();
		}
		mConfiguration = (DataExchangeConfiguration) tableValues.get("dataexchange-configuration");
		if (mConfiguration != null)
		{
			for (DataExchangeSet set : mConfiguration.getDataExchangeSetList())
			{
				MappingSet mappings = set.getMappingSet();
				for (int i = 0; i < mappings.size(); i++)
				{
					// Rows follow set order, then mapping order within each set.
					addMapping(set, mappings.get(i));
				}
			}
		}
		fireTableDataChanged();
	}

	/** True for mappings this model shows: record file to forecast record file. */
	protected boolean accepts(MappedData source, MappedData destination)
	{
		// The destination must be in the forecast store, and the source must be neither a database
		// time series nor a model plug-in record.
		return FORECAST_STORE.equals(destination.getDataStoreId()) && !(source instanceof Icwms_timeseries)
			&& !(source instanceof ModelPluginMappedData);
	}

	private void addMapping(DataExchangeSet set, Mapping mapping)
	{
		try
		{
			MappedData a = mapping.getMappedDataA();
			MappedData b = mapping.getMappedDataB();
			// A mapping missing a side, or refused by accepts, gives no row; a mapping whose XML
			// cannot be read is logged and skipped as well.
			if (a == null || b == null || !accepts(a, b))
			{
				return;
			}
			MappedDataHolder holder = new MappedDataHolder(this);
			// deleteRow finds the mapping among these items by its type.
			holder.xmlItems.add(mConfiguration);
			holder.xmlItems.add(set);
			holder.xmlItems.add(mapping);
			holder.sourceData = a;
			holder.destinationData = b;
			// Null ids show as "".
			mSrcRecord.add(a.getDataId() == null ? "" : a.getDataId());
			mSrcLocation.add(a.getDataStoreId() == null ? "" : a.getDataStoreId());
			mDestRecord.add(b.getDataId() == null ? "" : b.getDataId());
			mMappedDataRecord.add(holder);
		}
		catch (DataExchangeXmlException e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Bad mapping", e);
		}
	}

	public void clear()
	{
		mSrcRecord.clear();
		mSrcLocation.clear();
		mDestRecord.clear();
		mMappedDataRecord.clear();
		fireTableDataChanged();
	}

	public void setForecast(Forecast forecast)
	{
		_forecast = forecast;
	}

	/** Adds an empty row with a new mapping from a record file into the forecast record file. */
	public void addRow()
	{
		MappedDataHolder holder = createMappedDataRecord();
		mSrcRecord.add("");
		// The source id is "dss" when the mapping was made, and "" when createMappedDataRecord
		// failed.
		mSrcLocation.add(holder.sourceData == null || holder.sourceData.getDataStoreId() == null ? "" : holder.sourceData.getDataStoreId());
		mDestRecord.add("");
		mMappedDataRecord.add(holder);
		fireTableDataChanged();
	}

	/** Removes the row and its mapping from the configuration; -1 does nothing. */
	public void deleteRow(int row)
	{
		// A row of -1, as from an empty selection, or any row past the end, is ignored.
		if (row < 0 || row >= getRowCount())
		{
			return;
		}
		MappedDataHolder holder = mMappedDataRecord.remove(row);
		mSrcRecord.remove(row);
		mSrcLocation.remove(row);
		mDestRecord.remove(row);
		// Only the mapping leaves the XML; its set and stores stay, even when the set becomes
		// empty.
		for (Object o : holder.xmlItems)
		{
			if (o instanceof Mapping)
			{
				((Mapping) o).getElement().detach();
			}
		}
		fireTableRowsDeleted(row, row);
	}

	/** A holder with a new mapping of the record file exchange set (made when missing). */
	protected MappedDataHolder createMappedDataRecord()
	{
		MappedDataHolder holder = new MappedDataHolder(this);
		if (mConfiguration == null)
		{
			return holder;
		}
		try
		{
			Map<String, DataStore> stores = mConfiguration.getDataStoreMap();
			// The forecast store and the "dss" source store are made on first use, so the set
			// below has both ends.
			if (!stores.containsKey(FORECAST_STORE))
			{
				mConfiguration.newDataStore("dssfile", FORECAST_STORE);
			}
			String srcId = "dss";
			if (!stores.containsKey(srcId))
			{
				mConfiguration.newDataStore("dssfile", srcId);
			}
			DataExchangeSet set = null;
			// A set matches by the ids of its A and B references only; if several match, the last
			// one wins.
			for (DataExchangeSet s : mConfiguration.getDataExchangeSetList())
			{
				DataStoreRef a = s.getDataStoreRefA();
				DataStoreRef b = s.getDataStoreRefB();
				if (a != null && b != null && srcId.equals(a.getId()) && FORECAST_STORE.equals(b.getId()))
				{
					set = s;
				}
			}
			// Read again because stores may have been made above, and the new set's references
			// need them.
			stores = mConfiguration.getDataStoreMap();
			if (set == null)
			{
				// Otherwise a time series set "dss-exchange" is made, with "dss" as A and the
				// forecast store as B.
				set = mConfiguration.newDataExchangeSet(null, "dss-exchange", "ts-dataexchange-set");
				set.setDataStoreRefA(stores, stores.get(srcId).getDataStoreRef());
				set.setDataStoreRefB(stores, stores.get(FORECAST_STORE).getDataStoreRef());
			}
			Mapping mapping = set.getMappingSet().newMapping();
			// Both sides start as time series records with empty ids, so the new row shows empty
			// record cells.
			MappedData a = (MappedData) DataExchangeObjects.create("dss-timeseries");
			a.setDataStoreId(srcId);
			a.setDataId("");
			MappedData b = (MappedData) DataExchangeObjects.create("dss-timeseries");
			b.setDataStoreId(FORECAST_STORE);
			b.setDataId("");
			mapping.setMappedDataA(a);
			mapping.setMappedDataB(b);
			holder.xmlItems.add(mConfiguration);
			holder.xmlItems.add(set);
			holder.xmlItems.add(mapping);
			holder.sourceData = a;
			holder.destinationData = b;
		}
		catch (DataExchangeXmlException e)
		{
			// Every call that can throw comes before the holder is filled, so a failure leaves it
			// empty: addRow still adds the row, but with null records and no mapping for deleteRow
			// to detach.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Could not create a mapping.", e);
		}
		return holder;
	}

	/** Record columns edit time series records and show them in a chooser field. */
	public void setColumnModel(TableColumnModel columnModel)
	{
		for (COL col : new COL[] {COL.SOURCE_RECORD,
			COL.DESTINATION_RECORD})
		{
			// Columns are looked up by COL ordinal, which assumes the column model still holds
			// them in COL order.
			TableColumn column = columnModel.getColumn(col.ordinal());
			column.setCellEditor(new TimeSeriesCellEditor("dss-timeseries", new JTextField(), 1));
			column.setCellRenderer(new FileChooserRenderer(this));
		}
		// a record file store is given its file in its name column
		columnModel.getColumn(COL.SOURCE_LOCATION.ordinal()).setCellEditor(new FileCellEditor("dss-timeseries", new JTextField()));
		columnModel.getColumn(COL.DESTINATION_LOCATION.ordinal()).setCellEditor(new FileCellEditor("dss-timeseries", new JTextField()));
	}

	@Override
	public int getRowCount()
	{
		return mSrcRecord == null ? 0 : mSrcRecord.size();
	}

	@Override
	public int getColumnCount()
	{
		return COL.values().length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COL.values()[column].getColumnName();
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		COL column = COL.values()[col];
		// Record cells are always editable.
		if (column == COL.SOURCE_RECORD || column == COL.DESTINATION_RECORD)
		{
			return true;
		}
		DataStore store = store(row, column);
		// A name cell is editable only when the row's store is a file store other than the
		// forecast store, so the forecast file path is never edited here.
		return store instanceof DataStoreFile && !FORECAST_STORE.equals(store.getId());
	}

	/** The store of the row's source or destination, null when there is none. */
	private DataStore store(int row, COL column)
	{
		MappedDataHolder holder = mMappedDataRecord.get(row);
		// The columns before DESTINATION_LOCATION in COL, the two source columns, use the source
		// record; the rest use the destination record.
		MappedData data = column.ordinal() < COL.DESTINATION_LOCATION.ordinal() ? holder.sourceData : holder.destinationData;
		try
		{
			return data == null || mConfiguration == null ? null : mConfiguration.getDataStoreMap().get(data.getDataStoreId());
		}
		catch (DataExchangeXmlException e)
		{
			return null;
		}
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		COL column = COL.values()[col];
		if (column == COL.SOURCE_RECORD)
		{
			return mSrcRecord.get(row);
		}
		if (column == COL.DESTINATION_RECORD)
		{
			return mDestRecord.get(row);
		}
		DataStore store = store(row, column);
		String file = store instanceof DataStoreFile ? ((DataStoreFile) store).getDssFilePath() : null;
		// A file store with a non-empty path shows the path. Otherwise SOURCE_LOCATION falls back
		// to the id captured at load, and DESTINATION_LOCATION to the destination's current store
		// id, or "".
		if (file != null && !file.isEmpty())
		{
			return file;
		}
		if (column == COL.SOURCE_LOCATION)
		{
			return mSrcLocation.get(row);
		}
		MappedData dest = mMappedDataRecord.get(row).destinationData;
		return dest == null || dest.getDataStoreId() == null ? "" : dest.getDataStoreId();
	}

	/** A record cell takes a record reference, a description or text; the mapping follows. */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		if (value == null || row >= getRowCount())
		{
			return;
		}
		// A record reference gives its pathname and anything else gives its text; the same text
		// serves as a file path for name cells.
		String record = value instanceof DataReference ? ((DataReference) value).getPathname() : value.toString();
		MappedDataHolder holder = mMappedDataRecord.get(row);
		COL column = COL.values()[col];
		if (column == COL.SOURCE_RECORD)
		{
			// The list and the record are both set, so the cell and the saved mapping agree.
			mSrcRecord.set(row, record);
			if (holder.sourceData != null)
			{
				holder.sourceData.setDataId(record);
			}
		}
		else if (column != COL.DESTINATION_RECORD && store(row, column) instanceof DataStoreFile store)
		{
			// Several rows can share a store, so the whole table is refreshed and the single-cell
			// event below is skipped.
			store.setDssFilePath(record);
			fireTableDataChanged();
			return;
		}
		else if (column == COL.DESTINATION_RECORD)
		{
			mDestRecord.set(row, record);
			if (holder.destinationData != null)
			{
				holder.destinationData.setDataId(record);
			}
		}
		// A name cell whose store is not a file store also reaches here, with nothing changed.
		fireTableCellUpdated(row, col);
	}

	/**
	 * "Name" and "Record" each appear twice, so columns must be told apart by constant, not header
	 * text.
	 */
	public enum COL {
			/**
			 * Ordinals double as column indexes: setColumnModel and store both rely on this order.
			 */
			SOURCE_LOCATION("Name"),
			SOURCE_RECORD("Record"),
			DESTINATION_LOCATION("Name"),
			DESTINATION_RECORD("Record");
			private final String _name;

			private COL(String name) {
				_name = name;
			}

			public String getColumnName() {
				return _name;
			}
		}

	/**
	 * One shared field renders every cell. Only its text changes, so selection and focus do not alter
	 * its look.
	 */
	static class FileChooserRenderer
		extends RmaJDescriptionField
		implements TableCellRenderer
	{
		final TimeSeriesTableModel mModel;

		public FileChooserRenderer(TimeSeriesTableModel model) {
			super();
			mModel = model;
			// A one-pixel empty border pads the text inside the cell.
			setBorder(new EmptyBorder(1,1,1,1));
		}

		/**
		 * The same component is returned for every cell, set to that cell's value as text.
		 */
		public Component getTableCellRendererComponent(JTable table,
																									 Object value,
																									 boolean isSelected,
																									 boolean hasFocus,
																									 int row,
																									 int column) {
			// A null value throws here.
			super.setText(value.toString());
			return this;
		}
	}
}
