/*
 * A table model for posting forecast results. It reuses the base model's columns, time windows and
 * selection, but its rows are filled in the background. fillForm gathers, for each mapping, its
 * model side and record path, plus blank placeholders, and hands them with the forecast to a
 * PostDataLocationWorker. The static accessors give package code, that worker among them, access
 * to the protected and private lists. The Record destination column reads from the path list
 * instead of from the mapping.
 */
package hec2.rts.editors;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;

import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;
import hec2.rts.model.Forecast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The post mappings of a forecast: model outputs (the DESTINATION columns, with the record path
 * the model writes) posted to other stores (the SOURCE columns). The record paths of the model
 * outputs are looked up in the background; only mappings with a record, a store and a target
 * record are listed.
 */
public class MappedDataPostTableModel extends MappedDataOperationsTableModel
{
	/**
	 * Parallel per-row lists. getDestination reads row n from _dssPaths, so that list must cover
	 * every row the table shows.
	 */
	private final List _dssPaths = new ArrayList();
	private final List _statuses = new ArrayList();
	private final List _notes = new ArrayList();
	private final List _extras = new ArrayList();

	public MappedDataPostTableModel(Report report, TimeZone dataTimeZone,
		TimeZone renderTimeZone, DataExchangeTimeWindowPanel timeWindowPanel)
	{
		// Report here is this class's own interface, which hides the base's; its method reference
		// becomes the BiConsumer the base constructor takes.
		super((java.util.function.BiConsumer<String, String>) report::reportError, dataTimeZone, renderTimeZone, timeWindowPanel);
	}

	static MappedData getSourceMappedData(MappedDataPostTableModel model, Mapping mapping)
	{
		// When posting, data flows out of the model side, so the model side is returned as the
		// source and the base's other side as the destination.
		return model.modelSide(mapping);
	}

	static MappedData getDestinationMappedData(MappedDataPostTableModel model, Mapping mapping)
	{
		return model.otherSide(mapping);
	}

	static DataExchangeConfiguration getConfiguration(MappedDataPostTableModel model)
	{
		return model._configuration;
	}

	static List getDssPaths(MappedDataPostTableModel model)
	{
		return model._dssPaths;
	}

	static List getMappings(MappedDataPostTableModel model)
	{
		return model._mappings;
	}

	static List getStatuses(MappedDataPostTableModel model)
	{
		return model._statuses;
	}

	static List getNotes(MappedDataPostTableModel model)
	{
		return model._notes;
	}

	static List getExtras(MappedDataPostTableModel model)
	{
		return model._extras;
	}

	/** Starts the lookup of the model output records of the configuration's post mappings. */
	@Override
	public void fillForm(Map<Object, Object> contextMap)
	{
		// All five lists and the selection are emptied before anything else, so an early return
		// leaves an empty table.
		for (List list : new List[] {_mappings, _dssPaths, _statuses, _notes, _extras})
		{
			list.clear();
		}
		_selected.clear();
		_configuration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");
		Forecast forecast = (Forecast) contextMap.get("FORECAST");
		if (_configuration == null || forecast == null)
		{
			// A missing configuration or forecast is reported, and the table is left with no rows.
			_report.accept("Post", "No forecast post configuration.");
			fireTableDataChanged();
			return;
		}
		List mappings = new ArrayList();
		List modelPlugins = new ArrayList();
		List dssPaths = new ArrayList();
		List blanks = new ArrayList();
		for (DataExchangeSet set : _configuration.getDataExchangeSetList())
		{
			MappingSet mappingSet = set.getMappingSet();
			for (int i = 0; i < mappingSet.size(); i++)
			{
				Mapping mapping = mappingSet.get(i);
				MappedData source = modelSide(mapping);
				mappings.add(mapping);
				if (source instanceof ModelPluginMappedData)
				{
					// This list holds only plug-in model sides, so its positions line up with
					// mappings only when every model side is a plug-in record.
					modelPlugins.add(source);
				}
				// Exactly one path per mapping: the model side's data id, or an empty string.
				dssPaths.add(source == null || source.getDataId() == null ? "" : source.getDataId());
				blanks.add("");
			}
		}
		// The fields are still empty at this point, so the table shows no rows until the worker
		// fills them.
		fireTableDataChanged();
		// The three placeholder lists are separate copies, each with one blank string per mapping,
		// so the worker can fill one without touching the others.
		new PostDataLocationWorker(this, forecast, modelPlugins, mappings, dssPaths, blanks, new ArrayList(blanks),
			new ArrayList(blanks)).execute();
	}

	/** The record the model writes. */
	@Override
	public String getDestination(int row)
	{
		// Reads the path list instead of the mapping, so the base getValueAt shows the model's
		// record in the Record destination column. A row past the end of the list throws
		// IndexOutOfBoundsException.
		return (String) _dssPaths.get(row);
	}

	@Override
	public String getColumnName(int column)
	{
		// Uses this class's own COL, which has the same constants in the same order as the base's,
		// so the headers match the columns that the base getColumnCount and getValueAt number by
		// the base COL.
		return COL.values()[column].getColumnName();
	}

	/**
	 * Inside this class this enum hides the base's COL, and its order must stay the same as the
	 * base's.
	 */
	enum COL {
		FORECAST_RUN("Forecast Run"),
		MODEL("Model"),
		ALTERNATIVE("Alternative"),
		DESTINATION_LOCATION("Location"),
		DESTINATION_PARAMETER("Parameter"),
		DESTINATION_RECORD("Record"),
		DESTINATION_TYPE("Type"),
		SOURCE_TYPE("Type"),
		SOURCE_NAME("Name"),
		SOURCE_RECORD("Record"),
		START("Start"),
		END("End");

		private final String _name;

		private COL(String name){_name=name;}

		/** is this a destination column*/
		public boolean isDestination(){
			return (this.equals(FORECAST_RUN)
					||this.equals(MODEL)
					||this.equals(ALTERNATIVE)
					||this.equals(DESTINATION_LOCATION)
					||this.equals(DESTINATION_PARAMETER)
					||this.equals(DESTINATION_RECORD)
					||this.equals(DESTINATION_TYPE)
					);
		}

		/** is this a source column*/
		public boolean isSource(){
			return (this.equals(SOURCE_TYPE)||this.equals(SOURCE_NAME)||this.equals(SOURCE_RECORD));
		}

		/** get the column name */
		public String getColumnName() {
			return (_name);
		}

		/** get the column index*/
		public int getColumnNumber(){
			// Every constant finds itself, so the result always equals ordinal() and -1 is never
			// returned.
			COL[] all=COL.values();
			for (int i=0; i < all.length;i++)
				if (all[i].equals(this)) return (i);

			return (-1);
		}
	}

	/**
	 * Callers implement this to receive errors; the constructor turns it into the base model's
	 * BiConsumer.
	 */
	public interface Report {
		void reportError(String title, String content);
	}
}
