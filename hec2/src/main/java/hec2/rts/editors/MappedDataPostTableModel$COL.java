package hec2.rts.editors;

/**
 * Columns of the mapped data post table. Declaration order is the column index that
 * getColumnNumber returns.
 */
enum MappedDataPostTableModel$COL {
  FORECAST_RUN("Forecast Run"),
  MODEL("Model"),
  ALTERNATIVE("Alternative"),
  DESTINATION_LOCATION("Location"),
  DESTINATION_PARAMETER("Parameter"),
  DESTINATION_RECORD("Record"),
  DESTINATION_TYPE("Type"),
  /**
   * This reuses the "Type" label of DESTINATION_TYPE, as SOURCE_RECORD does with "Record". Only
   * isSource and isDestination tell them apart.
   */
  SOURCE_TYPE("Type"),
  SOURCE_NAME("Name"),
  SOURCE_RECORD("Record"),
  /**
   * START and END are neither source nor destination columns.
   */
  START("Start"),
  END("End");

  private final String _name;

  private MappedDataPostTableModel$COL(String name){_name=name;}

  /** is this a destination column*/
  public boolean isDestination(){
    return (this.equals(FORECAST_RUN)
        ||this.equals(MODEL)
        ||this.equals(ALTERNATIVE)
        ||this.equals(DESTINATION_LOCATION)
        ||this.equals(DESTINATION_PARAMETER)
        ||this.equals(DESTINATION_RECORD)
        ||this.equals(DESTINATION_TYPE)
        );
  }

  /** is this a source column*/
  public boolean isSource(){
    return (this.equals(SOURCE_TYPE)||this.equals(SOURCE_NAME)||this.equals(SOURCE_RECORD));
  }

  /** get the column name */
  public String getColumnName() {
    return (_name);
  }

  /** get the column index*/
  public int getColumnNumber(){
    // values() is in declaration order, so this equals ordinal() and -1 is never returned.
    MappedDataPostTableModel$COL[] all=MappedDataPostTableModel$COL.values();
    for (int i=0; i < all.length;i++)
      if (all[i].equals(this)) return (i);

    return (-1);
  }
}
