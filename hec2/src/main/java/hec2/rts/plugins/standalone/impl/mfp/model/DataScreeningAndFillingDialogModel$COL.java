/*
 * Lists four table columns, each holding the header text that getColumnName returns, with ordinals
 * running from PATHNAME to DATA_FILLING in declaration order.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum DataScreeningAndFillingDialogModel$COL {
    PATHNAME("Pathname"),
    TRANSFORMATION("Transformation"),
    DATA_SCREENING("Data Screening"),
    DATA_FILLING("Data Filling");

    private final String _name;

    private DataScreeningAndFillingDialogModel$COL(String name) {
        _name = name;
    }

    public String getColumnName() {
        return _name;
    }
}
