/*
 * Names the two columns of a missing-data values table, date then value, with header text.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum MissingDataValuesTableModel$COL {
    DATE("Date"), VALUE("Value");
    
    private final String _name;
    private MissingDataValuesTableModel$COL(String name) {_name = name;}
    public String getColumnName() { return _name; }
}
