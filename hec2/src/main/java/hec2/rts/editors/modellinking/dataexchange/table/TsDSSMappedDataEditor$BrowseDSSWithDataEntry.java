package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dssgui.BrowseDSS;
import hec.heclib.util.intArrayContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * DSS browser with the data entry menu added to its menu bar.
 */
public class TsDSSMappedDataEditor$BrowseDSSWithDataEntry extends BrowseDSS {
    Object _parent;
    final DssMappedDataCellEditor owner;

    public TsDSSMappedDataEditor$BrowseDSSWithDataEntry(DssMappedDataCellEditor owner, Object parent, String title, boolean isModal) {
        super(parent, title, isModal);
        this.owner = owner;
		mainMenuBar.add(dataEntryMenu);
    }

    /**
     * The type and status containers are ignored. Only records with a type code from 100 up to but
     * not including 200 are kept, and if none match an empty array is returned.
     */
    public String[] catalogFile(intArrayContainer p_intArrayContainerType, intArrayContainer p_intArrayContainerStatus, boolean sorted) {
        String[] recordNames = super.catalogFile(sorted);
        List tsRecordNames = new ArrayList();
        for(int i = 0; i < recordNames.length; i++) {
            int recordType = getDataManager().recordType(recordNames[i]);
            if(recordType>=100 && recordType<200) {
                tsRecordNames.add(recordNames[i]);
            }
        }
        String[] arrayToReturn = new String[tsRecordNames.size()];
        tsRecordNames.toArray(arrayToReturn);

        return arrayToReturn;
    }
}
