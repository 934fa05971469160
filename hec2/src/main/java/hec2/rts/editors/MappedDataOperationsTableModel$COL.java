package hec2.rts.editors;

// table columns
enum MappedDataOperationsTableModel$COL
{
    /**
     * Declaration order is the column order, because getColumnNumber returns the position in
     * values(). Reordering the constants reorders the columns.
     */
    FORECAST_RUN("Forecast Run")
    ,
    MODEL("Model")
    ,
    ALTERNATIVE("Alternative")
    ,
    DESTINATION_LOCATION("Location")
    ,
    DESTINATION_PARAMETER("Parameter")
    ,
    DESTINATION_RECORD("Record")
    ,
    /**
     * "Type" and "Record" each appear twice, once for the destination and once for the source.
     * Columns cannot be found by header text.
     */
    DESTINATION_TYPE("Type")
    ,
    SOURCE_TYPE("Type")
    ,
    SOURCE_NAME("Name")
    ,
    SOURCE_RECORD("Record")
    ,
    /**
     * START and END are neither destination nor source columns.
     */
    START("Start")
    ,
    END("End");

    private final String _name;

    private MappedDataOperationsTableModel$COL(String name)
    {
        _name = name;
    }

    public boolean isDestination()
    {
        return equals(FORECAST_RUN) || equals(MODEL) || equals(ALTERNATIVE) || equals(
                DESTINATION_LOCATION) || equals(DESTINATION_PARAMETER) || equals(DESTINATION_RECORD) || equals(
                DESTINATION_TYPE);
    }

    public boolean isSource()
    {
        return equals(SOURCE_TYPE) || equals(SOURCE_NAME) || equals(SOURCE_RECORD);
    }

    public String getColumnName()
    {
        return _name;
    }

    /**
     * Locates the column number of this column.
     *
     * @return the column number, or -1 if not found
     */
    public int getColumnNumber()
    {
        // values() always contains this constant, so the -1 branch is never reached. The result
        // equals ordinal().
        MappedDataOperationsTableModel$COL[] cols = MappedDataOperationsTableModel$COL.values();
        for (int i = 0; i < cols.length; i++)
        {
            if (cols[i].equals(this))
            {
                return i;
            }
        }
        return -1;
    }
}
