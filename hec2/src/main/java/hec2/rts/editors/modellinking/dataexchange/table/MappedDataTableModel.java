/*
 * Lists the data locations of one model alternative, each paired with the record of another store
 * that a data exchange mapping links it to. fillForm takes the configuration and forecast from the
 * context map and the alternative from the last selected tree node, then starts a background
 * loader that fills _rows through the static clearLocations and addLocation. A location's mappings
 * are found by scanning every exchange set for a model plug-in side that names the alternative's
 * program, the alternative, the location and its parameter. Edits of a row's type, file or record
 * go straight into the configuration's mappings, and getLocationType decides which mapping side
 * holds the model record.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.data.tx.DescriptionTx;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeObjects;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.TypeFactory;
import hec.dssgui.DataReference;

import hec2.model.DataLocation;
import hec2.model.GridDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.modellinking.dataexchange.nodes.ModelAlternativeDataExchangeNode;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the data locations of one model alternative (model inputs; outputs in the post
 * subclass) with the record each reads from (or is written to): one row a mapping between the
 * alternative's model plug-in record and a record of another store, or a bare location that has
 * none yet. Columns follow MappedDataTableModel.COL; the DESTINATION columns describe the model
 * side, the SOURCE columns the other store. Rows are loaded in the background.
 */
public class MappedDataTableModel extends AbstractTableModel implements IMappedDataTableModel
{
	/** One row: the other side's record and store, items = [location, mapping or null]. */
	protected final List<MappedDataRow> _rows = new ArrayList<MappedDataRow>();
	/**
	 * Set by fillForm from the context map even when no alternative node is selected; while it is
	 * null, findMappings finds nothing and store returns null.
	 */
	protected DataExchangeConfiguration _configuration;
	protected Forecast _forecast;
	protected ForecastRun _forecastRun;
	/**
	 * Its program and name are what isLocation matches against each mapping's model side and what
	 * newMapping writes into a new model-side record.
	 */
	protected ModelAlternative _alternative;

	/** 0 for model inputs, 1 for model outputs. */
	protected int getLocationType()
	{
		// Direction switch read by newMapping and exchangeSet: 0 puts the other record on side A
		// and the model record on side B, 1 reverses both, so input and output mappings run in
		// opposite directions.
		return 0;
	}

	static Forecast getForecast(MappedDataTableModel model)
	{
		return model._forecast;
	}

	static ForecastRun getFPartSource(MappedDataTableModel model)
	{
		return model._forecastRun;
	}

	static void clearLocations(MappedDataTableModel model)
	{
		model._rows.clear();
	}

	/** Adds a row for each mapping of the location, or one bare row. */
	static void addLocation(MappedDataTableModel model, DataLocation dl)
	{
		List<Mapping> mappings = model.findMappings(dl);
		// A location without mappings still gets one row, with a null mapping and no record, so
		// setSourceType can give it one later.
		if (mappings.isEmpty())
		{
			model._rows.add(model.newRow(dl, null));
		}
		// Each mapping is its own row: a location with two mappings shows two rows with the same
		// location columns.
		for (Mapping m : mappings)
		{
			model._rows.add(model.newRow(dl, m));
		}
	}

	protected MappedDataRow newRow(DataLocation dl, Mapping mapping)
	{
		MappedDataRow row = new MappedDataRow(this);
		// Index 0 holds the location and index 1 the mapping or null; getLocation and getMapping
		// read these positions, and setSourceType replaces index 1 when it makes a mapping.
		row.items = new ArrayList<Object>(Arrays.asList(dl, mapping));
		if (mapping != null)
		{
			// The row keeps the non-model side of the mapping and the store named by that side's
			// store id; either stays null when the mapping's XML cannot be read or the id names no
			// store.
			row.mappedData = otherSide(mapping);
			row.dataStore = store(row.mappedData == null ? null : row.mappedData.getDataStoreId());
		}
		return row;
	}

	public void clear()
	{
		_rows.clear();
		fireTableDataChanged();
	}

	/**
	 * Takes the configuration and forecast of the form values and the alternative of the selected
	 * tree node, and loads its locations in the background.
	 */
	public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath)
	{
		_configuration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");
		_forecast = (Forecast) contextMap.get("FORECAST");
		// A null or empty path counts as no selection; the configuration and forecast read above
		// are still replaced before returning.
		Object last = selectedPath == null || selectedPath.isEmpty() ? null : selectedPath.getLast();
		if (!(last instanceof ModelAlternativeDataExchangeNode) || _configuration == null)
		{
			return;
		}
		ModelAlternativeDataExchangeNode node = (ModelAlternativeDataExchangeNode) last;
		_forecastRun = node.getForecastRun();
		_alternative = node.getModelAlternative();
		ProgramOrderItem poi = new ProgramOrderItem(_alternative.getProgram(), null, false, 0, null, null);
		startLoading(new MatchedProgramOrderItem(poi, _alternative));
	}

	protected void startLoading(MatchedProgramOrderItem linkInfo)
	{
		new MappedDataLoader(this, linkInfo).execute();
	}

	/** The mappings whose model plug-in side is the location. */
	protected List<Mapping> findMappings(DataLocation dl)
	{
		List<Mapping> list = new ArrayList<Mapping>();
		if (_configuration == null)
		{
			return list;
		}
		// Every mapping of every set is checked for each location; a mapping whose sides cannot be
		// read, or that has no model plug-in side, is skipped.
		for (DataExchangeSet set : _configuration.getDataExchangeSetList())
		{
			MappingSet mappings = set.getMappingSet();
			for (int i = 0; i < mappings.size(); i++)
			{
				ModelPluginMappedData md = modelSide(mappings.get(i));
				if (md != null && isLocation(md, dl))
				{
					list.add(mappings.get(i));
				}
			}
		}
		return list;
	}

	private boolean isLocation(ModelPluginMappedData md, DataLocation dl)
	{
		List<String> p = new ArrayList<>(), a = new ArrayList<>(), l = new ArrayList<>(), r = new ArrayList<>();
		// The four lists come back in parallel; entry i is compared as program, alternative name,
		// location name and parameter, the order in which newMapping passes them to
		// setDataLocations.
		md.getDataLocations(p, a, l, r);
		for (int i = 0; i < l.size(); i++)
		{
			if (_alternative.getProgram().equals(p.get(i)) && _alternative.getName().equals(a.get(i))
				&& dl.getName().equals(l.get(i)) && String.valueOf(dl.getParameter()).equals(r.get(i)))
			{
				return true;
			}
		}
		return false;
	}

	private static ModelPluginMappedData modelSide(Mapping mapping)
	{
		try
		{
			MappedData a = mapping.getMappedDataA();
			MappedData b = mapping.getMappedDataB();
			// Side B is tried first, so when both sides are model plug-in records B is taken; the
			// result is null when neither is, or when the XML cannot be read.
			return (ModelPluginMappedData) (b instanceof ModelPluginMappedData ? b : a instanceof ModelPluginMappedData ? a : null);
		}
		catch (DataExchangeXmlException e)
		{
			return null;
		}
	}

	private static MappedData otherSide(Mapping mapping)
	{
		try
		{
			MappedData a = mapping.getMappedDataA();
			// If A is a model plug-in record, the other side is B; otherwise A is returned
			// whatever B is.
			return a instanceof ModelPluginMappedData ? mapping.getMappedDataB() : a;
		}
		catch (DataExchangeXmlException e)
		{
			return null;
		}
	}

	private DataStore store(String id)
	{
		try
		{
			return id == null || _configuration == null ? null : _configuration.getDataStoreMap().get(id);
		}
		catch (DataExchangeXmlException e)
		{
			return null;
		}
	}

	protected DataLocation getLocation(int row)
	{
		return (DataLocation) _rows.get(row).items.get(0);
	}

	protected Mapping getMapping(int row)
	{
		return (Mapping) _rows.get(row).items.get(1);
	}

	/** "grid-mapping" for a grid location, else "ts-mapping". */
	public String getDestinationDataType(int row)
	{
		return getLocation(row) instanceof GridDataLocation ? "grid-mapping" : "ts-mapping";
	}

	/** The type of the row's other record, null when it has none. */
	public MappedDataFactory getSourceType(int row)
	{
		MappedData md = _rows.get(row).mappedData;
		return md == null ? null : new TypeFactory(md.getElementName());
	}

	/** The file (or url) of the row's other store, "" when it has none. */
	@Override
	public String getSourceName(int row)
	{
		DataStore store = _rows.get(row).dataStore;
		// A file store gives its record file path and any other store its url; no store, or a null
		// path or url, gives "".
		String name = store instanceof DataStoreFile ? ((DataStoreFile) store).getDssFilePath() : store == null ? null : store.getUrl();
		return name == null ? "" : name;
	}

	@Override
	public int getRowCount()
	{
		return _rows.size();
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
		COL c = COL.values()[col];
		// The type cell is always editable, so a bare row can get a record. Name and record cells
		// open only once the row has one, which setSourceName needs because it writes to the row's
		// record and mapping directly.
		return c == COL.SOURCE_TYPE || (_rows.get(row).mappedData != null
			&& (c == COL.SOURCE_NAME || c == COL.SOURCE_RECORD));
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		DataLocation dl = getLocation(row);
		MappedData md = _rows.get(row).mappedData;
		switch (COL.values()[col])
		{
			case DESTINATION_LOCATION:
				return dl.getName();
			case DESTINATION_PARAMETER:
				return dl.getParameter();
			case DESTINATION_RECORD:
				return dl.getDssPath() == null ? "" : dl.getDssPath();
			case DESTINATION_DATA_TYPE:
				return getDestinationDataType(row);
			case SOURCE_TYPE:
				return getSourceType(row) == null ? "" : getSourceType(row);
			case SOURCE_NAME:
				return getSourceName(row);
			default:
				// SOURCE_RECORD falls through to here: the record's data id, or "" for a bare row
				// or a null id.
				return md == null || md.getDataId() == null ? "" : md.getDataId();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		// A null value or a row past the end is ignored and fires no event.
		if (value == null || row >= _rows.size())
		{
			return;
		}
		MappedDataRow r = _rows.get(row);
		switch (COL.values()[col])
		{
			case SOURCE_TYPE:
				if (value instanceof MappedDataFactory)
				{
					// Only a MappedDataFactory value changes the type; any other value is ignored,
					// though the row-updated event below still fires.
					setSourceType(row, ((MappedDataFactory) value).getInstanceType());
				}
				break;
			case SOURCE_NAME:
				// A file reference from the record chooser gives its file name; any other value is
				// taken as its text path.
				setSourceName(row, value instanceof DataReference ? ((DataReference) value).getFilename() : value.toString());
				break;
			case SOURCE_RECORD:
				if (r.mappedData != null)
				{
					// A record reference gives its pathname, and any other value, a description
					// included, is stored as its text; a bare row changes nothing.
					r.mappedData.setDataId(value instanceof DataReference ? ((DataReference) value).getPathname()
						: value instanceof DescriptionTx ? value.toString() : value.toString());
				}
				break;
			default:
				// Destination columns are not edited and fire no event.
				return;
		}
		fireTableRowsUpdated(row, row);
	}

	/** Gives the row a record of the type, making its mapping when it has none. */
	protected void setSourceType(int row, String type)
	{
		MappedDataRow r = _rows.get(row);
		// Picking the row's current type leaves the existing record untouched.
		if (r.mappedData != null && type.equals(r.mappedData.getElementName()))
		{
			return;
		}
		try
		{
			MappedData md = (MappedData) DataExchangeObjects.create(type);
			// The new record keeps the old record's id, so switching the type of a row whose id is
			// X leaves X in the record column; a bare row starts with "".
			md.setDataId(r.mappedData == null ? "" : r.mappedData.getDataId());
			Mapping mapping = getMapping(row);
			if (mapping == null)
			{
				// A bare row gets a new mapping in the set whose other side is "unassigned", since
				// no store is passed, and the row's items take that mapping.
				mapping = newMapping(getLocation(row), md, null);
				r.items.set(1, mapping);
			}
			else if (mapping.getMappedDataB() instanceof ModelPluginMappedData)
			{
				// The model record keeps its side: when B is the model record the new record
				// replaces A, otherwise it replaces B.
				mapping.setMappedDataA(md);
			}
			else
			{
				mapping.setMappedDataB(md);
			}
			// The store id is carried over from the old record, or left null for a bare row, so
			// the file column keeps its value until setSourceName changes it.
			md.setDataStoreId(r.mappedData == null ? null : r.mappedData.getDataStoreId());
			r.mappedData = otherSide(mapping);
		}
		catch (DataExchangeXmlException e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot set the record type", e);
		}
	}

	/** Moves the row's mapping to the exchange set of the record file (made when missing). */
	protected void setSourceName(int row, String path)
	{
		MappedDataRow r = _rows.get(row);
		try
		{
			DataStore store = null;
			// Only file stores are matched, by exact path; if several have the path, the last one
			// found is used.
			for (DataStore s : _configuration.getDataStoreMap().values())
			{
				if (s instanceof DataStoreFile && path.equals(((DataStoreFile) s).getDssFilePath()))
				{
					store = s;
				}
			}
			if (store == null)
			{
				// A new store takes the first free id of dss1, dss2 and so on; with dss1 and dss2
				// taken, it becomes dss3.
				int n = 1;
				while (_configuration.containsDataStore("dss" + n))
				{
					n++;
				}
				store = _configuration.newDataStore("dssfile", "dss" + n);
				((DataStoreFile) store).setDssFilePath(path);
			}
			r.dataStore = store;
			r.mappedData.setDataStoreId(store.getId());
			Mapping mapping = getMapping(row);
			// The mapping is taken out of its current set and added to the set between the chosen
			// store and the model plug-in store, so it ends up only in the set of its new file.
			mapping.getElement().detach();
			exchangeSet(store, getLocation(row)).getMappingSet().add(mapping);
		}
		catch (DataExchangeXmlException e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot set the record file", e);
		}
	}

	/** A new mapping between the location's model record and the record, in the store's set. */
	protected Mapping newMapping(DataLocation dl, MappedData other, DataStore store) throws DataExchangeXmlException
	{
		boolean grid = dl instanceof GridDataLocation;
		// Grid locations get a grid model record and all others a time series one, matching the
		// set type that exchangeSet picks from the same test.
		ModelPluginMappedData model = (ModelPluginMappedData) DataExchangeObjects.create(grid ? "model-plugin-grids"
			: "model-plugin-timeseries");
		model.setDataLocations(new String[] {_alternative.getProgram()}, new String[] {_alternative.getName()},
			new String[] {dl.getName()}, new String[] {String.valueOf(dl.getParameter())});
		model.setPathname(dl.getDssPath());
		model.setDataStoreId(DxForecastUtil.getBaseDataModelPluginDataStoreId());
		DataExchangeSet set = exchangeSet(store, dl);
		Mapping mapping = set.getMappingSet().newMapping();
		// With location type 0 the other record is A and the model record B; with 1 they swap,
		// matching the store order of the set that exchangeSet returns.
		mapping.setMappedDataA(getLocationType() == 0 ? other : model);
		mapping.setMappedDataB(getLocationType() == 0 ? model : other);
		return mapping;
	}

	/** The set between the store and the model plug-in store, input or output direction. */
	private DataExchangeSet exchangeSet(DataStore store, DataLocation dl) throws DataExchangeXmlException
	{
		DxForecastUtil.initializeBaseConfiguration(_configuration);
		String modelId = DxForecastUtil.getBaseDataModelPluginDataStoreId();
		// A row with no store yet goes into sets whose other side has the id "unassigned".
		String otherId = store == null ? "unassigned" : store.getId();
		String type = dl instanceof GridDataLocation ? "grid-dataexchange-set" : "ts-dataexchange-set";
		String a = getLocationType() == 0 ? otherId : modelId;
		// For an input (type 0) with store dss1 the pair is a = dss1 and b = the model store id;
		// for an output the two swap.
		String b = getLocationType() == 0 ? modelId : otherId;
		for (DataExchangeSet set : _configuration.getDataExchangeSetList())
		{
			DataStoreRef ra = set.getDataStoreRefA();
			DataStoreRef rb = set.getDataStoreRefB();
			// A set matches only on its element name and both reference ids in this order; a set
			// missing either reference never matches.
			if (type.equals(set.getElementName()) && ra != null && rb != null && a.equals(ra.getId()) && b.equals(rb.getId()))
			{
				return set;
			}
		}
		// Otherwise a set named a-b is made; a side whose id names no store, such as "unassigned",
		// is left without a reference.
		DataExchangeSet set = _configuration.newDataExchangeSet(null, a + "-" + b, type);
		Map<String, DataStore> stores = _configuration.getDataStoreMap();
		if (stores.containsKey(a))
		{
			set.setDataStoreRefA(stores, stores.get(a).getDataStoreRef());
		}
		if (stores.containsKey(b))
		{
			set.setDataStoreRefB(stores, stores.get(b).getDataStoreRef());
		}
		return set;
	}

	/**
	 * Header text differs from the constant name, for example SOURCE_TYPE shows as "Type".
	 */
	public enum COL {
			/**
			 * Declaration order is column order: every method turns a column index into a constant
			 * with values()[index], so moving a constant moves its column.
			 */
			DESTINATION_LOCATION("Location"),
			DESTINATION_PARAMETER("Parameter"),
			DESTINATION_RECORD("Destination Record"),
			DESTINATION_DATA_TYPE("Data Type"),
			SOURCE_TYPE("Type"),
			SOURCE_NAME("Name"),
			SOURCE_RECORD("Record");
			private final String _name;

			private COL(String name) {
				_name = name;
			}

			public String getColumnName() {
				return _name;
			}
		}
}
