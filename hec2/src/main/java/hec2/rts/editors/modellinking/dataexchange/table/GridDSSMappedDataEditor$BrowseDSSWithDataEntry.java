package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dssgui.BrowseDSS;
import hec.heclib.util.intArrayContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * DSS browser with the data entry menu added to its menu bar. Its catalog lists grid records only.
 */
class GridDSSMappedDataEditor$BrowseDSSWithDataEntry extends BrowseDSS {

    Object _parent;
    final GridDssMappedDataCellEditor _editor;

    public GridDSSMappedDataEditor$BrowseDSSWithDataEntry(GridDssMappedDataCellEditor editor, Object parent, String catalogTitle, boolean catalogRecord) {
        super(parent, catalogTitle, catalogRecord);
        _editor = editor;
        mainMenuBar.add(dataEntryMenu);
    }


    /**
     * Returns only the grid records (record types 400 to 499) of the catalog.
     */
    public String[] catalogFile(intArrayContainer typeCount, intArrayContainer recordTypes, boolean alphabetize) {
        // Records keep the order of the base catalog. An empty catalog gives an empty array.
        String[] catalog = super.catalogFile(alphabetize);
        List<String> gridOnly = new ArrayList<>();
        for(int i = 0; i < catalog.length; i++){
            int recType = getDataManager().recordType(catalog[i]);
            if (recType >= 400 && recType < 500){
                gridOnly.add(catalog[i]);
            }
        }
        return gridOnly.toArray(new String[gridOnly.size()]);
    }
    
}
