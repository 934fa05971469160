/*
 * Lists the four columns of a missing-data entries table in declaration order, each carrying the
 * header text that getColumnName returns.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum MissingDataEntriesTableModel$COL {
    START_DATE("Start Date"), END_DATE("End Date"), MISSING_VALUES_COUNT("# Missing Values"), METHOD("Method");
    
    private final String _name;
    private MissingDataEntriesTableModel$COL(String name) {_name = name;}
    public String getColumnName() { return _name; }
}
