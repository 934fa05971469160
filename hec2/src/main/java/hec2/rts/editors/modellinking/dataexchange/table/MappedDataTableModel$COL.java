package hec2.rts.editors.modellinking.dataexchange.table;

/**
 * Header text differs from the constant name, for example SOURCE_TYPE shows as "Type".
 */
public enum MappedDataTableModel$COL {
    DESTINATION_LOCATION("Location"),
    DESTINATION_PARAMETER("Parameter"),
    DESTINATION_RECORD("Destination Record"),
    DESTINATION_DATA_TYPE("Data Type"),
    SOURCE_TYPE("Type"),
    SOURCE_NAME("Name"),
    SOURCE_RECORD("Record");
    private final String _name;

    private MappedDataTableModel$COL(String name) {
      _name = name;
    }

    public String getColumnName() {
      return _name;
    }
  }
