package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.XmlSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * hold the source and destination mapped data for the dataexchange api
 */
class MappedDataHolder{
	/**
	 * Source and destination stay null until set by the caller.
	 */
	MappedData sourceData;
	MappedData destinationData;
	List<Object> xmlItems;
	final TimeSeriesTableModel tableModel;
	
	/**
	 * xmlItems starts empty and is never null, so callers can add to it without a check.
	 */
	MappedDataHolder(TimeSeriesTableModel ttm){
		tableModel = ttm;
		xmlItems = new ArrayList<Object>();
	}
}
