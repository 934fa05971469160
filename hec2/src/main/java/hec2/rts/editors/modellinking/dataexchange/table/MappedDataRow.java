package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.MappedData;

import java.util.List;

/**
 * Data necessary to display a row in the mapped data table/
 */
class MappedDataRow {
    /**
     * The owning model fills these public fields. The constructor sets none of them, so all start
     * as null.
     */
    public MappedData mappedData;
    public DataStore dataStore;
    public List items;
    final MappedDataTableModel owner;

    MappedDataRow( MappedDataTableModel owner )
    {
        this.owner = owner;
    }
}
