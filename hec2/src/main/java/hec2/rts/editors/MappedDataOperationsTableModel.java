/*
 * A Swing table model that lists each mapping of a data exchange configuration as one row.
 * fillForm loads the rows from a context map. getValueAt reads each column from three places: the
 * mapping's model side (ModelDataLocationUtil.getDestination), its other side (getSource) and its
 * time window. A set of selected row numbers ties the model to the time window panel:
 * actionPerformed copies the panel's start and end onto every selected mapping, and editing Start
 * or End does the same for one row. The protected members let subclasses change how rows are
 * loaded and which record each side shows.
 */
package hec2.rts.editors;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import javax.swing.table.AbstractTableModel;

/**
 * The mappings of a data exchange configuration, one a row, with the model record they fill
 * (the DESTINATION columns), the record they come from (the SOURCE columns) and their time
 * window. Rows can be selected for a run; the time window panel's window is put on the selected
 * rows. Dates are kept in the data time zone.
 */
public class MappedDataOperationsTableModel extends AbstractTableModel
{
	/**
	 * Takes a heading and a message; problems are reported through it, not thrown.
	 */
	protected final BiConsumer<String, String> _report;
	protected final DataExchangeTimeWindowPanel _timeWindowPanel;
	protected TimeZone _dataTimeZone;
	/**
	 * setTimeZone replaces this and redraws every row.
	 */
	protected TimeZone _renderTimeZone;
	/**
	 * Stays null when fillForm finds no configuration; timeWindow and storeName then have no
	 * configuration to fall back on.
	 */
	protected DataExchangeConfiguration _configuration;
	/** The rows' mappings. */
	protected final List _mappings = new ArrayList();
	/**
	 * Row numbers of the selected mappings, sorted and without duplicates. They are not checked
	 * against the row count, and only clearSelected and fillForm remove them.
	 */
	protected final TreeSet<Integer> _selected = new TreeSet<Integer>();

	public MappedDataOperationsTableModel(Report report, TimeZone dataTimeZone,
		TimeZone renderTimeZone, DataExchangeTimeWindowPanel timeWindowPanel)
	{
		// Adapts the Report callback to the BiConsumer that the protected constructor and
		// subclasses use.
		this((BiConsumer<String, String>) report::reportError, dataTimeZone, renderTimeZone, timeWindowPanel);
	}

	protected MappedDataOperationsTableModel(BiConsumer<String, String> report, TimeZone dataTimeZone,
		TimeZone renderTimeZone, DataExchangeTimeWindowPanel timeWindowPanel)
	{
		_report = report;
		_dataTimeZone = dataTimeZone;
		_renderTimeZone = renderTimeZone;
		_timeWindowPanel = timeWindowPanel;
	}

	/** Lists every mapping of the configuration in the form values. */
	public void fillForm(Map<Object, Object> contextMap)
	{
		_mappings.clear();
		_selected.clear();
		// The configuration is read from the context map under the key dataexchange-configuration.
		_configuration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");
		if (_configuration == null)
		{
			// Without a configuration the error is reported and the table is left with no rows.
			_report.accept("Data Exchange", "No data exchange configuration.");
		}
		else
		{
			// Rows follow the order of the sets, then the order of the mappings within each set.
			for (DataExchangeSet set : _configuration.getDataExchangeSetList())
			{
				MappingSet mappings = set.getMappingSet();
				for (int i = 0; i < mappings.size(); i++)
				{
					_mappings.add(mappings.get(i));
				}
			}
		}
		fireTableDataChanged();
	}

	protected Mapping getMapping(int row)
	{
		return (Mapping) _mappings.get(row);
	}

	/** The model side of a mapping: its model plug-in record, else its destination. */
	protected MappedData modelSide(Mapping mapping)
	{
		return ModelDataLocationUtil.getDestination(mapping);
	}

	protected MappedData otherSide(Mapping mapping)
	{
		return ModelDataLocationUtil.getSource(mapping);
	}

	public void setSelected(int row)
	{
		// Adding a row that is already selected changes nothing in the set, but the row is still
		// redrawn.
		_selected.add(row);
		fireTableRowsUpdated(row, row);
	}

	public void setSelected(int[] rows)
	{
		for (int row : rows)
		{
			_selected.add(row);
		}
		// One full redraw after all rows are added, instead of one per row.
		fireTableDataChanged();
	}

	public void clearSelected()
	{
		_selected.clear();
		fireTableDataChanged();
	}

	public int getNumSelected()
	{
		return _selected.size();
	}

	/** The row of the i-th selected mapping, -1 past the end. */
	public int getSelectedIndex(int i)
	{
		// Walks the set in ascending order. With rows {2, 5, 9} selected, i = 1 gives 5 and i = 3
		// gives -1.
		int k = 0;
		for (Integer row : _selected)
		{
			if (k++ == i)
			{
				return row;
			}
		}
		return -1;
	}

	public String getDestination(int row)
	{
		MappedData md = modelSide(getMapping(row));
		// A missing side or a missing data id shows as an empty string.
		return md == null || md.getDataId() == null ? "" : md.getDataId();
	}

	public String getSource(int row)
	{
		MappedData md = otherSide(getMapping(row));
		return md == null || md.getDataId() == null ? "" : md.getDataId();
	}

	/** The time window panel changed: its window goes on the selected mappings. */
	public void actionPerformed(ActionEvent e)
	{
		// With nothing selected, only the redraw happens. Each selected mapping gets its own time
		// window, so the configuration's window is left unchanged.
		Date start = _timeWindowPanel.getStart();
		Date end = _timeWindowPanel.getEnd();
		for (Integer row : _selected)
		{
			TimeWindow tw = timeWindow(getMapping(row), true);
			tw.setStartDate(start);
			tw.setEndDate(end);
		}
		fireTableDataChanged();
	}

	/**
	 * Only redraws, so the rows show again with current values.
	 */
	public void actionPerformed(ComponentEvent e)
	{
		fireTableDataChanged();
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_renderTimeZone = timeZone;
		fireTableDataChanged();
	}

	/** The mapping's own time window, made when asked for; else the configuration's. */
	protected TimeWindow timeWindow(Mapping mapping, boolean create)
	{
		TimeWindow tw = mapping.getTimeWindow();
		// With create set, a new window's element is added to the mapping's element so it becomes
		// part of that mapping. In that case the result is never null.
		if (tw == null && create)
		{
			tw = new TimeWindow();
			mapping.getElement().addContent(tw.getElement());
		}
		// Without create, a mapping with no window of its own shows the configuration's window, or
		// null when there is no configuration.
		return tw != null ? tw : _configuration == null ? null : _configuration.getTimeWindow();
	}

	private String storeName(String id)
	{
		try
		{
			DataStore store = id == null || _configuration == null ? null : _configuration.getDataStoreMap().get(id);
			// A file store shows its DSS file path and any other store its URL. An id with no
			// matching store shows the id itself, and no id shows an empty string.
			String name = store instanceof DataStoreFile ? ((DataStoreFile) store).getDssFilePath() : store == null ? id : store.getUrl();
			return name == null ? "" : name;
		}
		catch (DataExchangeXmlException e)
		{
			// A failed store lookup shows as an empty string instead of stopping the table from
			// drawing.
			return "";
		}
	}

	@Override
	public int getRowCount()
	{
		return _mappings.size();
	}

	@Override
	public int getColumnCount()
	{
		// The column count and order come from COL, which has 12 columns.
		return COL.values().length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COL.values()[column].getColumnName();
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		COL c = COL.values()[column];
		// Only Start and End can be edited; every record and name column is read-only.
		return c == COL.START || c == COL.END;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Mapping mapping = getMapping(row);
		MappedData model = modelSide(mapping);
		MappedData other = otherSide(mapping);
		// Forecast run, model, alternative, location and parameter exist only for a model plug-in
		// record; any other model side leaves them blank.
		ModelPluginMappedData mp = model instanceof ModelPluginMappedData ? (ModelPluginMappedData) model : null;
		TimeWindow tw = timeWindow(mapping, false);
		Object value;
		switch (COL.values()[column])
		{
			case FORECAST_RUN:
				value = mp == null ? null : mp.getRunId();
				break;
			case MODEL:
				value = mp == null ? null : mp.getModelPluginId();
				break;
			case ALTERNATIVE:
				value = mp == null ? null : mp.getModelAlternativeId();
				break;
			case DESTINATION_LOCATION:
				value = mp == null ? null : mp.getLocationId();
				break;
			case DESTINATION_PARAMETER:
				value = mp == null ? null : mp.getParameterId();
				break;
			case DESTINATION_RECORD:
				value = getDestination(row);
				break;
			case DESTINATION_TYPE:
				value = model == null ? null : model.getElementName();
				break;
			case SOURCE_TYPE:
				value = other == null ? null : other.getElementName();
				break;
			case SOURCE_NAME:
				value = other == null ? null : storeName(other.getDataStoreId());
				break;
			case SOURCE_RECORD:
				value = getSource(row);
				break;
			case START:
				// Start and End return the Date itself, or null, instead of an empty string, so
				// these columns keep their Date type.
				return tw == null ? null : tw.getStartDate();
			default:
				return tw == null ? null : tw.getEndDate();
		}
		// Any other null value shows as an empty string.
		return value == null ? "" : value;
	}

	/** Start and end take a date, which becomes the mapping's own time window. */
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// A value that is not a Date, or a column other than Start or End, is ignored.
		if (!(value instanceof Date) || !isCellEditable(row, column))
		{
			return;
		}
		// Editing gives the mapping its own window, so the configuration's window stays as it was.
		TimeWindow tw = timeWindow(getMapping(row), true);
		if (COL.values()[column] == COL.START)
		{
			tw.setStartDate((Date) value);
		}
		else
		{
			tw.setEndDate((Date) value);
		}
		fireTableCellUpdated(row, column);
	}

	// table columns
	enum COL
	{
		/**
		 * Declaration order fixes the column numbers. The two Type and the two Record headers are
		 * told apart only by isDestination and isSource.
		 */
		FORECAST_RUN("Forecast Run")
		,
		MODEL("Model")
		,
		ALTERNATIVE("Alternative")
		,
		DESTINATION_LOCATION("Location")
		,
		DESTINATION_PARAMETER("Parameter")
		,
		DESTINATION_RECORD("Record")
		,
		DESTINATION_TYPE("Type")
		,
		SOURCE_TYPE("Type")
		,
		SOURCE_NAME("Name")
		,
		SOURCE_RECORD("Record")
		,
		START("Start")
		,
		END("End");

		private final String _name;

		private COL(String name)
		{
			_name = name;
		}

		public boolean isDestination()
		{
			// True for the first seven constants.
			return equals(FORECAST_RUN) || equals(MODEL) || equals(ALTERNATIVE) || equals(
					DESTINATION_LOCATION) || equals(DESTINATION_PARAMETER) || equals(DESTINATION_RECORD) || equals(
					DESTINATION_TYPE);
		}

		public boolean isSource()
		{
			return equals(SOURCE_TYPE) || equals(SOURCE_NAME) || equals(SOURCE_RECORD);
		}

		public String getColumnName()
		{
			return _name;
		}

		/**
		 * Locates the column number of this column.
		 *
		 * @return the column number, or -1 if not found
		 */
		public int getColumnNumber()
		{
			// Every constant finds itself in values(), so the result always equals ordinal() and
			// -1 is never returned.
			COL[] cols = COL.values();
			for (int i = 0; i < cols.length; i++)
			{
				if (cols[i].equals(this))
				{
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Callers implement this to receive errors; the public constructor adapts it to a BiConsumer.
	 */
	public interface Report
	{
		/**
		 * Reports an error.
		 */
		public void reportError(String heading, String message);
	}
}
