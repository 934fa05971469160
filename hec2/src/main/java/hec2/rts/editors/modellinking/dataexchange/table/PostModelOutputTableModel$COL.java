package hec2.rts.editors.modellinking.dataexchange.table;

/**
 * DESTINATION_RECORD and SOURCE_RECORD both show "Record", so use the constant, not the header, to
 * identify a column.
 */
public enum PostModelOutputTableModel$COL {
    DESTINATION_LOCATION("Location"),
    DESTINATION_PARAMETER("Parameter"),
    DESTINATION_RECORD("Record"),
    DESTINATION_DATA_TYPE("Data Type"),
    SOURCE_TYPE("Type"),
    SOURCE_NAME("Name"),
    SOURCE_RECORD("Record");
    private final String _name;

    private PostModelOutputTableModel$COL(String name) {
      _name = name;
    }

    public String getColumnName() {
      return _name;
    }
  }
