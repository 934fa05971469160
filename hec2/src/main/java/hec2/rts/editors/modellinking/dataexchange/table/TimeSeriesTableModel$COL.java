package hec2.rts.editors.modellinking.dataexchange.table;

/**
 * "Name" and "Record" each appear twice, so columns must be told apart by constant, not header
 * text.
 */
public enum TimeSeriesTableModel$COL {
    SOURCE_LOCATION("Name"),
    SOURCE_RECORD("Record"),
    DESTINATION_LOCATION("Name"),
    DESTINATION_RECORD("Record");
    private final String _name;

    private TimeSeriesTableModel$COL(String name) {
      _name = name;
    }

    public String getColumnName() {
      return _name;
    }
  }
